/*
 * A serializable gun entry that holds a gun number string and a selection flag, with accessors and
 * a toString for logging.
 */
package com.sc.hexin.station.entity;

import java.io.Serializable;

/**
 * 油枪
 */
public class OilGunItemEntity implements Serializable {

    /**
     * 枪号
     */
    private String gunNo;
    /**
     * 是否选择
     */
    private boolean choose;

    public String getGunNo() {
        return gunNo;
    }

    public void setGunNo(final String gunNo) {
        this.gunNo = gunNo;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * A plain flag; nothing in this class clears other guns when one is chosen.
     */
    public void setChoose(final boolean choose) {
        this.choose = choose;
    }

    @Override
    public String toString() {
        return "OilGunItemEntity{" +
                "gunNo='" + gunNo + '\'' +
                ", choose=" + choose +
                '}';
    }
}
