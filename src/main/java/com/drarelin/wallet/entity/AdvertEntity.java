/*
 * Holds one advert's link URL, photo and update time as a serializable bean with plain accessors.
 * The strings start as null and the time as 0 until they are set.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;

public class AdvertEntity implements Serializable {

    private String linkUrl;
    private String photo;
    private long updateTime;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPhoto() {
        return photo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
