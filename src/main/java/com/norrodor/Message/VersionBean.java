/*
 * Read-only details of a release, filled by Gson from Json keys named exactly Info, VersionNumber
 * and DownloadUrl.
 */
package com.norrodor.Message;

/**
 * 新版本信息
 */
public class VersionBean {

    private String Info;
    private String VersionNumber;
    private String DownloadUrl;

    public String getInfo() {
        return Info;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }
}
