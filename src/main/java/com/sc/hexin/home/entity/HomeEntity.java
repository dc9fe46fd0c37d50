/*
 * Groups the items of one ad slot under its int position; children is held by reference and stays
 * null until set, and position reads 0 when unset, which is not the carousel value 1.
 */
package com.sc.hexin.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 广告位实体：position 为广告位置（1 为首页轮播），children 为该位置的轮播项
 */
public class HomeEntity implements Serializable {

    private int position;
    private List<HomeItemEntity> children;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<HomeItemEntity> getChildren() {
        return children;
    }

    public void setChildren(List<HomeItemEntity> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return "HomeEntity{" +
                "position=" + position +
                ", children=" + children +
                '}';
    }
}
