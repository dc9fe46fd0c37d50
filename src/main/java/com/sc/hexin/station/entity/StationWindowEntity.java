/*
 * Holds one selectable option made of a code, a name, an oil name and a chosen flag. The four
 * constructors each fill a subset and leave the rest null or false. There is no no-argument
 * constructor, so every instance starts from one of these subsets.
 */
package com.sc.hexin.station.entity;

import java.io.Serializable;

public class StationWindowEntity implements Serializable {
    private String code;
    private String name;
    private String oilName;
    private boolean choose;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getOilName() {
        return oilName;
    }

    public void setOilName(String oilName) {
        this.oilName = oilName;
    }

    /**
     * Leaves code and oilName null and choose false.
     */
    public StationWindowEntity(String name) {
        this.name = name;
    }

    /**
     * Leaves name null and choose false.
     */
    public StationWindowEntity(String code, String oilName) {
        this.code = code;
        this.oilName = oilName;
    }

    public StationWindowEntity(String name, boolean choose) {
        this.name = name;
        this.choose = choose;
    }

    public StationWindowEntity(String code, String oilName, boolean choose) {
        this.code = code;
        this.oilName = oilName;
        this.choose = choose;
    }

    @Override
    public String toString() {
        return "StationWindowEntity{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", oilName='" + oilName + '\'' +
                ", choose=" + choose +
                '}';
    }
}
