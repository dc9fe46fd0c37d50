/*
 * Wraps one configuration string. The field stays null until it is set, and toString still quotes
 * it, printing value='null'.
 */
package com.sc.hexin.tool.entity;

import java.io.Serializable;

/**
 * 系统配置项 {"value":"..."}
 */
public class SystemConfigItemEntity implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SystemConfigItemEntity{" +
                "value='" + value + '\'' +
                '}';
    }
}
