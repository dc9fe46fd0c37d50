/*
 * A message object with a tag and an optional payload. There are no setters, so both fields are
 * fixed at construction, and the one-argument constructor leaves the payload null.
 */
package com.sc.hexin.tool.entity;

/**
 * EventBus 消息：tag 为接收方的类名或约定的标记，object 为可选的数据
 */
public class EventBusEntity {

    private String tag;

    private Object object;

    public EventBusEntity(String tag) {
        this.tag = tag;
    }

    public EventBusEntity(String tag, Object object) {
        this.tag = tag;
        this.object = object;
    }

    public String getTag() {
        return tag;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return "EventBusEntity{" +
                "tag='" + tag + '\'' +
                ", object=" + object +
                '}';
    }
}
