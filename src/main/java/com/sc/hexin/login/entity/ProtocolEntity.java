/*
 * Holds one agreement's title and body as plain strings; toString prints the whole body, so its
 * output is as long as the agreement text.
 */
package com.sc.hexin.login.entity;

import java.io.Serializable;

/**
 * 协议实体：remarks 为协议标题，content 为协议正文（HTML）
 */
public class ProtocolEntity implements Serializable {

    private String remarks;
    private String content;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ProtocolEntity{" +
                "remarks='" + remarks + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
