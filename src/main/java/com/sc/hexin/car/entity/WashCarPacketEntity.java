package com.sc.hexin.car.entity;

import java.io.Serializable;

/**
 * One wash packet of the city. The price is not carried here; it is looked up in
 * WashCarPriceEntity by packageNum and by whether carType contains "小车".
 */
public class WashCarPacketEntity implements Serializable {
    private String packageId;//套餐id
    private String carType;//车型
    private int packageNum;//次数 1、3、6、12
    private boolean choose;//本地选中状态

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
