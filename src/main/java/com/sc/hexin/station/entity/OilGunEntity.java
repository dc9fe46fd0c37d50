/*
 * A serializable holder for a list of oil-number price entries, with a getter, a setter and a
 * toString that prints the list.
 */
package com.sc.hexin.station.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 油枪资源
 */
public class OilGunEntity implements Serializable {

    /**
     * 油号油价列表
     */
    private List<OilNoEntity> oilPriceList;

    public List<OilNoEntity> getOilPriceList() {
        return oilPriceList;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setOilPriceList(final List<OilNoEntity> oilPriceList) {
        this.oilPriceList = oilPriceList;
    }

    @Override
    public String toString() {
        return "OilGunEntity{" +
                "oilPriceList=" + oilPriceList +
                '}';
    }
}
