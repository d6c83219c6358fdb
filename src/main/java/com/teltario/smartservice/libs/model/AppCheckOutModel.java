/*
 * Plain mutable holder for one app package's release data: its size, change log, package name,
 * download URL, numeric version code and display version name. Each field has a getter and a
 * setter with no checks, so strings stay null and numbers stay 0 until they are set.
 */
package com.teltario.smartservice.libs.model;

public class AppCheckOutModel {
    /**
     * Held as an int, so a size above Integer.MAX_VALUE bytes, about 2 GiB, cannot be stored here.
     */
    private int bytes;//size in bytes
    private String changeLog;
    private String packageName;
    private String validDownloadUrl;
    private int versionCode;
    private String versionName;

    public int getBytes() {
        return bytes;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getValidDownloadUrl() {
        return validDownloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setBytes(int bytes) {
        this.bytes = bytes;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setValidDownloadUrl(String validDownloadUrl) {
        this.validDownloadUrl = validDownloadUrl;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
