/*
 * Serializable bean for one home carousel item. NavigationHelp.carousel switches on appEvent to
 * pick an action and reads target as that action's argument.
 */
package com.sc.hexin.home.entity;

import java.io.Serializable;

/**
 * 轮播实体
 */
public class HomeItemEntity implements Serializable {


    private int infoId;
    private String target;
    /**
     * Action code read by NavigationHelp.carousel; values it does not list produce no action.
     */
    private int appEvent;
    private String extra;
    private String imageUrl;

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getAppEvent() {
        return appEvent;
    }

    public void setAppEvent(int appEvent) {
        this.appEvent = appEvent;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // The label reads CarouselEntity instead of the class name, and the int appEvent is quoted
        // like the string fields.
        return "CarouselEntity{" +
                "infoId=" + infoId +
                ", target='" + target + '\'' +
                ", appEvent='" + appEvent + '\'' +
                ", extra='" + extra + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
