/*
 * Holds one navigation entry as an int id plus two strings, the label living in the field named
 * type; an unset id reads 0 and toString prints all three.
 */
package com.sc.hexin.home.entity;

import java.io.Serializable;

/**
 * 首页导航实体：id 决定跳转（见 NavigationHelp），logo 为图标地址，type 为显示名称
 */
public class NavigationEntity implements Serializable {

    private int id;
    private String logo;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "NavigationEntity{" +
                "id=" + id +
                ", logo='" + logo + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
