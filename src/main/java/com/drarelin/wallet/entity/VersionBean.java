/*
 * Holds one version-check result as a serializable bean. Its int flags and download link are
 * stored as given, with no interpretation in this class.
 */
package com.drarelin.wallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionBean implements Serializable {
    /**
     * The int flags default to 0 when their JSON keys are missing, so a missing forceUpdate or
     * checkUpdate reads the same as an explicit 0.
     */
    private int checkUpdate;
    private int client;
    private String downloadUrl;
    private int forceUpdate;
    private int status;
    /**
     * Gson maps the JSON key "version" onto versionCode; the other fields use their own names as
     * keys.
     */
    @SerializedName("version")
    private int versionCode;

    public int getCheckUpdate() {
        return checkUpdate;
    }

    public int getClient() {
        return client;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public int getStatus() {
        return status;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setCheckUpdate(int checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
