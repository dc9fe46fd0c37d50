/*
 * Holds the version details reported for an update check: an int code to compare with the local
 * versionCode, the download address, the release notes and a status flag. The ints default to 0
 * when never set, so a missing status is not the forced-update value 1.
 */
package com.sc.hexin.tool.entity;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionEntity implements Serializable {

    //版本号，与本地 versionCode 比较
    private int versionCode;
    //安装包下载地址
    private String versionUrl;
    //1 强制更新
    private int status;
    //更新说明
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "VersionEntity{" +
                "versionCode=" + versionCode +
                ", versionUrl='" + versionUrl + '\'' +
                ", status=" + status +
                ", content='" + content + '\'' +
                '}';
    }
}
