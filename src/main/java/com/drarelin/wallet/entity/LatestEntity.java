/*
 * Read-only record pairing a money amount, a phone number and a product name, all kept as strings.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;

public class LatestEntity implements Serializable {

    private String money;
    private String phone;
    private String productName;

    public String getMoney() {
        return money;
    }

    public String getPhone() {
        return phone;
    }

    public String getProductName() {
        return productName;
    }
}
