/*
 * Carries one product record as a serializable bean of strings, ints and longs, read and written
 * only through plain accessors with no checks between fields. Most getters return the stored value
 * as it is, so an unset string comes back null and an unset number comes back 0. Only the two rate
 * getters replace null with an empty string, so callers can show those two without a null check.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;

public class ProductEntity implements Serializable {

    private String addition;
    /**
     * applyCount is a plain int kept exactly as set; nothing here stops it going negative or ties
     * it to any other field.
     */
    private int applyCount;
    private String applyStrategy;
    /**
     * aptitudeIds, creditId, cycleId, debitId, identityId and paybackId are all held as strings,
     * so any format inside them is left to the code that reads them.
     */
    private String aptitudeIds;
    /**
     * createTime and updateTime are longs that stay 0 if never set.
     */
    private long createTime;
    private String creditId;
    private String cycleId;
    private String debitId;
    private String debitValue;
    private String description;
    private String forceInfo;
    /**
     * id is a primitive int, so a product whose id was never set reads as 0 rather than null.
     */
    private int id;
    private String identityId;
    private String image;
    private String linkUrl;
    /**
     * maxAge and minAge are independent ints; no check keeps minAge at or below maxAge.
     */
    private int maxAge;
    /**
     * The rate bounds are text, not numbers, so no parsing or range check happens in this class.
     */
    private String maxRate;
    private int minAge;
    private String minRate;
    private String name;
    private String needData;
    private String paybackId;
    private String productNo;
    private String pubChannel;
    /**
     * sort is a string, so comparing it as text puts "10" before "9" unless the caller parses it
     * first.
     */
    private String sort;
    private String status;
    private long updateTime;

    public String getAddition() {
        return addition;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public String getApplyStrategy() {
        return applyStrategy;
    }

    public String getAptitudeIds() {
        return aptitudeIds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreditId() {
        return creditId;
    }

    public String getCycleId() {
        return cycleId;
    }

    public String getDebitId() {
        return debitId;
    }

    public String getDebitValue() {
        return debitValue;
    }

    public String getDescription() {
        return description;
    }

    public String getForceInfo() {
        return forceInfo;
    }

    public int getId() {
        return id;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getImage() {
        return image;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getMaxAge() {
        return maxAge;
    }

    /**
     * Returns "" instead of null, so a stored empty string and an unset rate look the same to
     * callers.
     */
    public String getMaxRate() {
        return maxRate == null ? "" : maxRate;
    }

    public int getMinAge() {
        return minAge;
    }

    /**
     * Applies the same null-to-empty rule as getMaxRate, here to the lower bound.
     */
    public String getMinRate() {
        return minRate == null ? "" : minRate;
    }

    public String getName() {
        return name;
    }

    public String getNeedData() {
        return needData;
    }

    public String getPaybackId() {
        return paybackId;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getPubChannel() {
        return pubChannel;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public void setApplyStrategy(String applyStrategy) {
        this.applyStrategy = applyStrategy;
    }

    public void setAptitudeIds(String aptitudeIds) {
        this.aptitudeIds = aptitudeIds;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public void setDebitId(String debitId) {
        this.debitId = debitId;
    }

    public void setDebitValue(String debitValue) {
        this.debitValue = debitValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForceInfo(String forceInfo) {
        this.forceInfo = forceInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Any string, including null, is stored without trimming or validation; only the getter hides
     * null.
     */
    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedData(String needData) {
        this.needData = needData;
    }

    public void setPaybackId(String paybackId) {
        this.paybackId = paybackId;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setPubChannel(String pubChannel) {
        this.pubChannel = pubChannel;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
