/*
 * Carries the system settings as named SystemConfigItemEntity entries, each set and read through
 * plain accessors, and decides from the gas-status entry whether that switch is on. isOpen() is
 * the only logic: it reads the entry's value as text, so only the exact strings "1" and "1.0"
 * count as on. The class is Serializable, so the item type it holds must be serializable too for
 * the object to be written out.
 */
package com.sc.hexin.tool.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 系统配置属性
 */
public class SystemConfigEntity implements Serializable {

    //加气开关
    private SystemConfigItemEntity gasStatus;
    //系统维护
    private SystemConfigItemEntity systemMaintenance;
    //提货类型
    private SystemConfigItemEntity paymentType;
    //现金交易比例
    private SystemConfigItemEntity cashCommission;
    //现金交易比例最小限制
    private SystemConfigItemEntity cashCommissionMinLimit;
    //现金交易比例最大限制
    private SystemConfigItemEntity cashCommissionMaxLimit;
    //提货支付类型
    private SystemConfigItemEntity cddPaymentType;
    //余气告警
    private SystemConfigItemEntity gasBalanceAlert;
    //电子交易类型
    private SystemConfigItemEntity electronicPayType;
    //支付距离
    private SystemConfigItemEntity payDistance;
    //tyb备注
    private SystemConfigItemEntity TybRemarks;


    /**
     * Each getter returns null until its setter is called with an entry.
     */
    public SystemConfigItemEntity getGasStatus() {
        return gasStatus;
    }

    public void setGasStatus(SystemConfigItemEntity gasStatus) {
        this.gasStatus = gasStatus;
    }

    public SystemConfigItemEntity getSystemMaintenance() {
        return systemMaintenance;
    }

    public void setSystemMaintenance(SystemConfigItemEntity systemMaintenance) {
        this.systemMaintenance = systemMaintenance;
    }

    public SystemConfigItemEntity getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(SystemConfigItemEntity paymentType) {
        this.paymentType = paymentType;
    }

    public SystemConfigItemEntity getCashCommission() {
        return cashCommission;
    }

    public void setCashCommission(SystemConfigItemEntity cashCommission) {
        this.cashCommission = cashCommission;
    }

    public SystemConfigItemEntity getCashCommissionMinLimit() {
        return cashCommissionMinLimit;
    }

    public void setCashCommissionMinLimit(SystemConfigItemEntity cashCommissionMinLimit) {
        this.cashCommissionMinLimit = cashCommissionMinLimit;
    }

    public SystemConfigItemEntity getCashCommissionMaxLimit() {
        return cashCommissionMaxLimit;
    }

    public void setCashCommissionMaxLimit(SystemConfigItemEntity cashCommissionMaxLimit) {
        this.cashCommissionMaxLimit = cashCommissionMaxLimit;
    }

    public SystemConfigItemEntity getCddPaymentType() {
        return cddPaymentType;
    }

    public void setCddPaymentType(SystemConfigItemEntity cddPaymentType) {
        this.cddPaymentType = cddPaymentType;
    }

    public SystemConfigItemEntity getGasBalanceAlert() {
        return gasBalanceAlert;
    }

    public void setGasBalanceAlert(SystemConfigItemEntity gasBalanceAlert) {
        this.gasBalanceAlert = gasBalanceAlert;
    }

    public SystemConfigItemEntity getElectronicPayType() {
        return electronicPayType;
    }

    public void setElectronicPayType(SystemConfigItemEntity electronicPayType) {
        this.electronicPayType = electronicPayType;
    }

    public SystemConfigItemEntity getPayDistance() {
        return payDistance;
    }

    public void setPayDistance(SystemConfigItemEntity payDistance) {
        this.payDistance = payDistance;
    }

    public SystemConfigItemEntity getTybRemarks() {
        return TybRemarks;
    }

    public void setTybRemarks(SystemConfigItemEntity tybRemarks) {
        TybRemarks = tybRemarks;
    }

    /**
     * Compares strings, not numbers: "1" and "1.0" give true, while "1.00", " 1", "2" or a null
     * value give false, and a null gasStatus entry also gives false. TextUtils.equals treats null
     * as unequal to any non-null string, so the value itself needs no null check.
     */
    public boolean isOpen(){
        if(gasStatus != null && (TextUtils.equals(gasStatus.getValue(), "1") || TextUtils.equals(gasStatus.getValue(),"1.0"))){
            return true;
        }
        return false;
    }

    /**
     * Each entry prints through its own toString, and an entry that was never set prints as null.
     */
    @Override
    public String toString() {
        return "SystemConfigEntity{" +
                "gasStatus=" + gasStatus +
                ", systemMaintenance=" + systemMaintenance +
                ", paymentType=" + paymentType +
                ", cashCommission=" + cashCommission +
                ", cashCommissionMinLimit=" + cashCommissionMinLimit +
                ", cashCommissionMaxLimit=" + cashCommissionMaxLimit +
                ", cddPaymentType=" + cddPaymentType +
                ", gasBalanceAlert=" + gasBalanceAlert +
                ", electronicPayType=" + electronicPayType +
                ", payDistance=" + payDistance +
                ", TybRemarks=" + TybRemarks +
                '}';
    }
}
