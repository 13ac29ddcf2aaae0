/*
 * Serializable record for one picture: its file path, a formatted date string, its size in bytes
 * and whether it is selected. getPath turns a null path into an empty string, so equals, which
 * compares only paths, treats two beans without a path as equal and never sees a null.
 */
package org.zalvoria.img;

import java.io.Serializable;

public class PhotoBean implements Serializable {

    private String path;
    private String date;
    private long size;
    private boolean isCheck;

    public PhotoBean() {
    }

    public PhotoBean(String path) {
        this(path, false);
    }

    public PhotoBean(String path, boolean isCheck) {
        this.setPath(path);
        this.setCheck(isCheck);
    }

    @Override
    public boolean equals(Object obj) {
        return ((PhotoBean) obj).getPath().equals(this.getPath());
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path != null ? path : "";
    }

    public long getSize() {
        return size;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
