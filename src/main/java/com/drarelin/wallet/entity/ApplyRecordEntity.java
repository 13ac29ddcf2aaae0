/*
 * Holds one apply record (an image, a product id and name, and an update time as a long) with
 * getters only. With no setters or constructor, the fields can be filled only by reflection, such
 * as a JSON library.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;

public class ApplyRecordEntity implements Serializable {

    private String image;
    private int productId;
    private String productName;
    private long updateTime;

    public String getImage() {
        return image;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
