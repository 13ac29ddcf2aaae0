/*
 * Carries one banner's numeric id, image, name and url, each readable only through its getter.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;

public class BannerEntity implements Serializable {

    private int id;
    private String img;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
