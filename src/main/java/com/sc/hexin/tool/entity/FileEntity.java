/*
 * Holds a single url field for a file upload result. toString prints only that field, and it reads
 * url='null' until the setter has been called.
 */
package com.sc.hexin.tool.entity;

import java.io.Serializable;

/**
 * 文件上传结果
 */
public class FileEntity implements Serializable {

    //文件地址
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FileEntity{" +
                "url='" + url + '\'' +
                '}';
    }
}
