/*
 * Lists the server endpoints as string constants for request code. All of them except H5_AUTH_CODE
 * are BASE_URL followed by a path starting with /v1/app/. The next segment groups them: config,
 * home, user (with user/bank for cards), other, message, cdd, newGasStation, coupon, payment, team
 * and files. H5_AUTH_CODE is a full URL on its own host, so changing BASE_URL does not move it.
 */
package com.sc.hexin.tool;

/**
 * Every field is a static final String built only from literals and BASE_URL, so each is a
 * constant expression. Other classes therefore hold the joined text itself, and every caller must
 * be rebuilt before an edited path takes effect. Grouping by feature differs from grouping by
 * path: the car-wash order detail sits under /v1/app/user/ and the station map under
 * /v1/app/home/. Cancelling needs the endpoint for the order's kind, since coupon, fuel and wash
 * orders each have their own.
 */
public class HeXinServer {

    /**
     * Has no trailing slash while every path starts with one, so joining gives a single separator,
     * as in BASE_URL followed by /v1/app/user/login. When the hexin.server system property is set,
     * HeXinKit's interceptor swaps scheme, host and port on each request through OkGo's client.
     * These paths then reach the replacement server unchanged. H5_AUTH_CODE is rewritten the same
     * way, because the swap ignores the original host.
     */
    private static final String BASE_URL = "https://api.service.example";

    /**
     * H5第三方授权码
     */
    public static final String H5_AUTH_CODE = "https://gas.partner.example/v1/app/gasStation/getH5AuthCode";

    /**
     * 系统配置
     */
    public static final String SYSTEM_CONFIG = BASE_URL + "/v1/app/config/getConfig";
    /**
     * 轮播图、首页公告
     */
    public static final String CAROUSEL = BASE_URL + "/v1/app/home/getNewAppHome";

    /**
     * 验证码获取
     */
    public static final String GET_CODE = BASE_URL + "/v1/app/user/getVerify";

    /**
     * 登录
     */
    public static final String LOGIN = BASE_URL + "/v1/app/user/codeLogin";

    /**
     * 密码登录
     */
    public static final String LOGIN_PASSWORD = BASE_URL + "/v1/app/user/login";

    /**
     * 忘记密码
     */
    public static final String FORGET_PASSWORD = BASE_URL + "/v1/app/user/forget";

    /**
     * 设置密码
     */
    public static final String SETTING_PASSWORD = BASE_URL + "/v1/app/user/updatePassword";
    /**
     * 获取安全设置
     */
    public static final String SETTING_SECURITY = BASE_URL + "/v1/app/user/getSecurity";

    /**
     * 设置支付密码
     */
    public static final String SETTING_PAYMENT_PASSWORD = BASE_URL + "/v1/app/user/setPaymentPwd";
    /**
     * 账号注销
     */
    public static final String WRITE_OFF = BASE_URL + "/v1/app/user/logout";

    /**
     * 获取协议
     */
    public static final String PROTOCOL = BASE_URL + "/v1/app/other/getAgreement";

    /**
     * 个人信息—获取个人信息
     */
    public static final String SELF_INFO = BASE_URL + "/v1/app/user/getInfo";
    /**
     * 个人信息—修改个人信息
     */
    public static final String SELF_UPDATE_INFO = BASE_URL + "/v1/app/user/updUserInfo";

    /**
     * 个人信息—实名认证
     */
    public static final String SELF_AUTHENTICATION = BASE_URL + "/v1/app/user/setRealNameForSingleFile";

    /**
     * 个人信息—查询实名认证
     */
    public static final String SELF_GET_AUTHENTICATION = BASE_URL + "/v1/app/user/getRealName";

    /**
     * 个人信息—意见反馈
     */
    public static final String SELF_FEEDBACK = BASE_URL + "/v1/app/other/userProblem";

    /**
     * 个人信息—关于我们
     */
    public static final String SELF_ABOUT = BASE_URL + "/v1/app/other/getAbout";

    /**
     * 个人信息—版本检测
     */
    public static final String VERSION = BASE_URL + "/v1/app/other/getAndroidVersion";

    /**
     * 个人信息—广告管理
     */
    public static final String SELF_ADVERTISING = BASE_URL + "/v1/app/home/getMyAdvertList";
    /**
     * 个人信息—我的消息数量
     */
    public static final String MESSAGE_COUNT = BASE_URL + "/v1/app/message/getMyMessagesCount";
    /**
     * 个人信息—我的消息列表
     */
    public static final String MESSAGE_LIST = BASE_URL + "/v1/app/message/getMessagesByType";

    /**
     * 个人信息—服务券统计
     */
    public static final String SELF_STATISTICS = BASE_URL + "/v1/app/cdd/getServiceCouponCount";
    /**
     * 导航标识
     */
    public static final String NAVIGATION = BASE_URL + "/v1/app/home/getAppServiceLogo";

    /**
     * 加油站—首页门店地图列表
     */
    public static final String STATION_COUPONS_MAP = BASE_URL + "/v1/app/home/getStationMapList";
    /**
     * 加油站—服务券列表
     */
    public static final String COUPON_LIST = BASE_URL + "/v1/app/cdd/getLNServiceCoupon";

    /**
     * 加油站—加油站列表
     */
    public static final String STATION_LIST = BASE_URL + "/v1/app/newGasStation/getNearGasStationList";

    /**
     * 加油站—油品名称
     */
    public static final String STATION_OIL = BASE_URL + "/v1/app/newGasStation/selOilName";

    /**
     * 加油站—加油站详情
     */
    public static final String STATION_DETAIL = BASE_URL + "/v1/app/newGasStation/getGasStationDetail";
    /**
     * 加油站—提交订单
     */
    public static final String STATION_COMMIT = BASE_URL + "/v1/app/newGasStation/createOrder2";
    /**
     * 加油站—获取支付码链接
     */
    public static final String STATION_CZB_COMMIT = BASE_URL + "/v1/app/newGasStation/getPayCodeUrl";

    /**
     * 加油站—获取门店券配置
     */
    public static final String STATION_COUPONS_CONFIG = BASE_URL + "/v1/app/coupon/getElectronicConfig";

    /**
     * 加油站—提交门店订单
     */
    public static final String STATION_COUPONS_COMMIT = BASE_URL + "/v1/app/coupon/submitOrder";
    /**
     * 加油站—电子券选择
     */
    public static final String COUPON_CHOOSE_LIST = BASE_URL + "/v1/app/coupon/getUserCouponList";

    /**
     * 门店券订单详情
     */
    public static final String ORDER_COUPONS_DETAIL = BASE_URL + "/v1/app/coupon/getOrderDetail";
    /**
     * 加油站—选中使用优惠券
     */
    public static final String COUPON_CHECK_USE = BASE_URL + "/v1/app/newGasStation/checkNewCoupon";

    /**
     * 洗车套票列表
     */
    public static final String WASH_CAR_PACKET = BASE_URL + "/v1/app/cdd/getTicketPackage";

    /**
     * 洗车服务商列表
     */
    public static final String WASH_CAR_LIST = BASE_URL + "/v1/app/cdd/getNearCarWashStore";

    /**
     * 创建订单
     */
    public static final String WASH_CAR_CREATE = BASE_URL + "/v1/app/cdd/getCarWashTicket";

    /**
     * 按地区获取洗车数据
     */
    public static final String WASH_CAR_AREA = BASE_URL + "/v1/app/cdd/getAreaCdd";

    /**
     * 城市洗车券价格
     */
    public static final String WASH_CAR_CITY_PRICE = BASE_URL + "/v1/app/cdd/getCityTicketPrice";

    /**
     * 套票订单详情
     */
    public static final String ORDER_WASH_DETAIL = BASE_URL + "/v1/app/user/getOrderInfo";

    /**
     * 我的订单列表
     */
    public static final String ORDER_LIST = BASE_URL + "/v1/app/user/getAllOrderList";

    /**
     * 门店券订单申请退款
     */
    public static final String ORDER_REFUND = BASE_URL + "/v1/app/coupon/orderApplyRefund";

    /**
     * 取消门店券订单
     */
    public static final String ORDER_CANCEL_COUPON = BASE_URL + "/v1/app/coupon/cancelOrder";

    /**
     * 取消加油订单
     */
    public static final String ORDER_CANCEL_OIL = BASE_URL + "/v1/app/newGasStation/cancelGasOrder";


    /**
     * 取消洗车套票订单
     */
    public static final String ORDER_CANCEL_WASH = BASE_URL + "/v1/app/cdd/cancelCddTicketOrder";


    /**
     * 加油订单详情
     */
    public static final String ORDER_OIL_DETAIL = BASE_URL + "/v1/app/newGasStation/getGasStationUserOrderDetail";

    /**
     * 支付宝支付
     */
    public static final String PAYMENT_ALI = BASE_URL + "/v1/app/payment/aliPayment";

    /**
     * 微信支付
     */
    public static final String PAYMENT_WE_CHAT = BASE_URL + "/v1/app/payment/wechatPayment";

    /**
     * 收益明细
     */
    public static final String EARNINGS_LIST = BASE_URL + "/v1/app/team/getIncomeList";

    /**
     * 收益详情
     */
    public static final String EARNINGS_DETAIL = BASE_URL + "/v1/app/team/getIncomeListByRecommend";

    /**
     * 余额
     */
    public static final String ACCOUNT_BALANCE = BASE_URL + "/v1/app/user/getBalance";
    /**
     * 提现
     */
    public static final String ACCOUNT_EXTRACT = BASE_URL + "/v1/app/user/cashOut";
    /**
     * 提现—银行卡及可用余额
     */
    public static final String ACCOUNT_EXTRACT_BANK = BASE_URL + "/v1/app/user/getCashOutInfo";
    /**
     * 提现记录
     */
    public static final String ACCOUNT_EXTRACT_RECORD = BASE_URL + "/v1/app/user/getCashOutList";

    /**
     * 银行卡－绑定
     */
    public static final String BANK_CARD_BIND = BASE_URL + "/v1/app/user/bank/bind";
    /**
     * 银行卡－解绑
     */
    public static final String BANK_CARD_UNBIND = BASE_URL + "/v1/app/user/bank/unbind";
    /**
     * 银行卡－列表
     */
    public static final String BANK_CARD_LIST = BASE_URL + "/v1/app/user/bank/getList";
    /**
     * 银行卡－支持的银行列表
     */
    public static final String BANK_CARD_SUPPORT = BASE_URL + "/v1/app/user/bank/getSupportList";

    /**
     * 文件上传
     */
    public static final String FILE_UPLOAD = BASE_URL + "/v1/app/files/upload";
}
