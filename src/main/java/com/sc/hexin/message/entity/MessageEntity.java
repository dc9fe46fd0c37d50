/*
 * Carries one message's title and content as plain strings, with getters, setters and a toString
 * that prints both quoted.
 */
package com.sc.hexin.message.entity;

import java.io.Serializable;

/**
 * 消息实体：标题与内容
 */
public class MessageEntity implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MessageEntity{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
