/*
 * Serializable coupon record that gathers fields for several coupon kinds, such as wash-car time
 * data, ticket and order details, and amount and discount values, in one class. The fields choose,
 * viewType and unfold are set on the client: CouponAdapter reads viewType to pick each row's
 * layout and flips choose when coupons are tapped. The view-type constants 1, 2, 3, 5 and 6 match
 * the cases in CouponAdapter.onCreateViewHolder. getTypeStr and isNew derive a label and a flag
 * from the type fields.
 */
package com.sc.hexin.coupon.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable {
    /**
     * Values 1 to 3 serve as both row view types and the page type passed to the overdue pager,
     * where COUPON_WASH_CAR selects state -2.
     */
    public static final int COUPON_DISCOUNT = 1;//折扣券
    public static final int COUPON_WASH_CAR = 2;//洗车券
    public static final int COUPON_TICKET = 3;
    /**
     * Header and footer codes mark the adapter's extra rows, so no coupon's viewType should use
     * them.
     */
    public static final int COUPON_HEADER = 6;
    public static final int COUPON_FOOTER = 5;
    public static final int COUPON_USE = 7;
    private String id;

    //洗车劵 time 服务时间
    private String dateBeginTime;
    private String dateOutTime;
    private String serviceName;
    private String couponTitle;

    //胎检劵
    private String orderId;
    private String ticketId;
    private String orderNo;
    private String outTradeNo;
    private String yzm;
    private int status;
    private String remarks;
    private String qrcodeUrl;

    private String createdAt;
    private String expireTime;
    private String name;
    private String title;
    private double withAmount;
    private double usedAmount;
    private double discount;

    private double dsDiscount;//优惠金额
    private double couponPrice;

    /**
     * -1 means unset; while it stays -1, getTypeStr falls back to the type field.
     */
    private int couponType = -1;

    private double amount;
    private int eleType;//优惠券类型

    /**
     * used and couponUsed are the codes CouponAdapter reports on a click, and its isNew flag
     * chooses between them.
     */
    private int used;
    private int couponUsed;
    private int isUse;
    private String rule;
    private int isTodayUse;
    private String time;
    private int type;

    //额外
    private boolean choose;
    /**
     * Returned by CouponAdapter.getItemViewType for coupon rows, so it should be one of the coupon
     * view-type constants; any other value falls back to the footer layout.
     */
    private int viewType;
    private boolean unfold;

    public boolean isUnfold() {
        return unfold;
    }

    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getWithAmount() {
        return withAmount;
    }

    public double getAmount() {
        return amount;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public double getDsDiscount() {
        return dsDiscount;
    }

    public void setWithAmount(double withAmount) {
        this.withAmount = withAmount;
    }

    public double getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(double usedAmount) {
        this.usedAmount = usedAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getUsed() {
        return used;
    }

    public int getCouponUsed() {
        return couponUsed;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getIsTodayUse() {
        return isTodayUse;
    }

    public void setIsTodayUse(int isTodayUse) {
        this.isTodayUse = isTodayUse;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getDateBeginTime() {
        return dateBeginTime;
    }

    public void setDateBeginTime(String dateBeginTime) {
        this.dateBeginTime = dateBeginTime;
    }

    public String getDateOutTime() {
        return dateOutTime;
    }

    public void setDateOutTime(String dateOutTime) {
        this.dateOutTime = dateOutTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public int getEleType() {
        return eleType;
    }

    /**
     * Label lookup: the first literal is the default, code 2 gives the second literal and code 3
     * the third. couponType takes priority when set, so couponType 1 with type 3 still gives the
     * default, because only an unset -1 falls back to type.
     */
    public String getTypeStr() {
        String str = "满减券";

        if (couponType != -1) {
            if (couponType == 2) {
                str = "立减券";
            } else if (couponType == 3) {
                str = "折扣券";
            }
        } else {
            if (type == 2) {
                str = "立减券";
            } else if (type == 3) {
                str = "折扣券";
            }
        }

        return str;
    }

    /**
     * Based only on eleType equal to 3, and separate from CouponAdapter's own isNew flag.
     */
    public boolean isNew() {
        return eleType == 3;
    }

    /**
     * Lists every field, including the client-side choose, viewType and unfold.
     */
    @Override
    public String toString() {
        return "CouponEntity{" +
                "id='" + id + '\'' +
                ", dateBeginTime='" + dateBeginTime + '\'' +
                ", dateOutTime='" + dateOutTime + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", couponTitle='" + couponTitle + '\'' +
                ", orderId='" + orderId + '\'' +
                ", ticketId='" + ticketId + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", outTradeNo='" + outTradeNo + '\'' +
                ", yzm='" + yzm + '\'' +
                ", status=" + status +
                ", remarks='" + remarks + '\'' +
                ", qrcodeUrl='" + qrcodeUrl + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", withAmount=" + withAmount +
                ", usedAmount=" + usedAmount +
                ", discount=" + discount +
                ", dsDiscount=" + dsDiscount +
                ", couponPrice=" + couponPrice +
                ", couponType=" + couponType +
                ", amount=" + amount +
                ", eleType=" + eleType +
                ", used=" + used +
                ", couponUsed=" + couponUsed +
                ", isUse=" + isUse +
                ", rule='" + rule + '\'' +
                ", isTodayUse=" + isTodayUse +
                ", time='" + time + '\'' +
                ", type=" + type +
                ", choose=" + choose +
                ", viewType=" + viewType +
                ", unfold=" + unfold +
                '}';
    }
}
