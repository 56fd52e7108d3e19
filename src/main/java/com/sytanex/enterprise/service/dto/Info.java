package com.sytanex.enterprise.service.dto;

/**
 * Content of apk/lastest_version.json: the newest version and whether updating is forced.
 */
public class Info {
    public boolean isForce;
    private int versionCode;
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
