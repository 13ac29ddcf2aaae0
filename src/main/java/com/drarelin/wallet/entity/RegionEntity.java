/*
 * Models one region as a serializable tree node: its code, name variants, coordinates and level
 * sit beside parentCode and a list of child regions. The child list is created with the object and
 * is never replaced, so callers build the tree by adding to the list that getSub returns.
 * getIndexChar derives a single uppercase initial from pinYin.
 */
package com.drarelin.wallet.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionEntity implements Serializable {

    private long code;
    private double lat;
    private int level;
    private double lng;
    private String mergerName;
    private String name;
    /**
     * parentCode is a plain value; nothing in this class checks it against the codes of the nodes
     * held in sub.
     */
    private long parentCode;
    private String pinYin;
    private String shortName;
    private String sudai;

    /**
     * The list is final and starts empty, so getSub never returns null. Changes made through
     * getSub go straight into this node.
     */
    private final List<RegionEntity> sub = new ArrayList<>();

    public long getCode() {
        return code;
    }

    /**
     * Trims pinYin, uppercases it and takes the first character. For example, "  shanghai" becomes
     * "SHANGHAI" and returns "S". A null or whitespace-only pinYin returns "".
     */
    public String getIndexChar(){
        return pinYin != null && pinYin.trim().length() > 0 ? String.valueOf(pinYin.trim().toUpperCase().charAt(0)) : "";
    }

    public double getLat() {
        return lat;
    }

    public int getLevel() {
        return level;
    }

    public double getLng() {
        return lng;
    }

    public String getMergerName() {
        return mergerName;
    }

    public String getName() {
        return name;
    }

    public long getParentCode() {
        return parentCode;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getShortName() {
        return shortName;
    }

    public List<RegionEntity> getSub() {
        return sub;
    }

    public String getSudai() {
        return sudai;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMergerName(String mergerName) {
        this.mergerName = mergerName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCode(long parentCode) {
        this.parentCode = parentCode;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSudai(String sudai) {
        this.sudai = sudai;
    }
}
