package com.sc.hexin.tool.utill;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.HeXinServer;
import com.sc.hexin.tool.R;
import com.sc.hexin.tool.entity.FileEntity;
import com.sc.hexin.tool.entity.PayEntity;
import com.sc.hexin.tool.entity.ResponseEntity;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.entity.SystemConfigEntity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.entity.VersionEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.model.OnCommonListener;
import com.sc.hexin.tool.model.OnDownloadProgressListener;
import com.sc.hexin.tool.model.OnSystemConfigCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every request to the app API, plus the JSON helpers the screens use.
 * <p>
 * Each reply is the envelope {"code":200,"msg":"...","data":...}. An OnCommonCallback gets
 * onSuccess(data) for code 200 and onError(code) for any other code; a failed request or a body
 * that is not the envelope gives onError(-1). An OnCommonListener gets 200, the server's code, or
 * -1 in the same cases. Code 1003 (token expired) also signs the user out before it is passed on.
 * The user's token goes as the "token" header, which HeXinKit sets on OkGo. Callbacks run on the
 * main thread.
 * <p>
 * GET requests send their parameters in the query, POST requests as form fields (multipart when
 * a file is sent). A null String parameter is left out.
 */
public class HeXinNetworkManager {

    private static HeXinNetworkManager instance;

    /**
     * Numbers inside data kept as Object are parsed lazily, so an id 12 written back by getEntity
     * stays "12" instead of becoming "12.0".
     */
    private final Gson mGson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
            .create();

    public static HeXinNetworkManager getInstance() {
        if (instance == null) {
            synchronized (HeXinNetworkManager.class) {
                if (instance == null) {
                    instance = new HeXinNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * A String is read as JSON text; any other object (a parsed map, a list element) is written to
     * JSON and read back as the class. Returns null for null or when it cannot be converted.
     */
    public <T> T getEntity(Object object, Class<T> cls) {
        if (object == null) {
            return null;
        }
        try {
            String json = object instanceof String ? (String) object : mGson.toJson(object);
            return mGson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts a JSON array (text or parsed list) into a new ArrayList of the class. Returns null
     * for null or when it cannot be converted.
     */
    public <T> List<T> getEntityList(Object object, Class<T> cls) {
        if (object == null) {
            return null;
        }
        try {
            String json = object instanceof String ? (String) object : mGson.toJson(object);
            return mGson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null gives "", so callers can test the result with TextUtils.isEmpty.
     */
    public String toJson(Object object) {
        if (object == null) {
            return "";
        }
        return mGson.toJson(object);
    }

    /**
     * Parses a reply body into the envelope. Returns null when the body is empty or not the
     * envelope.
     */
    public ResponseEntity toResponse(String body) {
        try {
            return mGson.fromJson(body, ResponseEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This app's own package info, or null if it cannot be read.
     */
    public PackageInfo getPackageInfo() {
        Context context = HeXinKit.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logo by station brand: 1 中石油, 2 中石化, 3 壳牌, anything else an independent station.
     */
    public int getStationLogo(int gasType) {
        switch (gasType) {
            case 1:
                return R.drawable.station_zsy;
            case 2:
                return R.drawable.station_zsh;
            case 3:
                return R.drawable.station_k;
            default:
                return R.drawable.station_self;
        }
    }

    /**
     * Shows the view and fades it in over 500 ms. Clearing the listener drops an end listener
     * left by animGone, which would otherwise hide the view again after it fades in.
     */
    public void animVisible(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(500).setListener(null);
    }

    /**
     * Fades the view out over 500 ms and only then sets it GONE.
     */
    public void animGone(View view) {
        view.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Downloads url into dir, under the last segment of the url's path. Progress is reported as
     * a fraction from 0 to 1.
     */
    public void downloadFile(String url, String dir, OnDownloadProgressListener listener) {
        String fileName = Uri.parse(url).getLastPathSegment();
        OkGo.<File>get(url)
                .execute(new FileCallback(dir, fileName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        listener.onProgress(progress.fraction);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        listener.onSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        listener.onError(String.valueOf(response.getException()));
                    }
                });
    }

    /**
     * Latest Android version. Payload: VersionEntity.
     */
    public void version(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.VERSION)
                .execute(new DataCallback(VersionEntity.class, callback));
    }

    /**
     * System configuration. Gives the SystemConfigEntity, or null when the request fails.
     */
    public void systemConfig(OnSystemConfigCallback callback) {
        OkGo.<String>get(HeXinServer.SYSTEM_CONFIG)
                .execute(new DataCallback(SystemConfigEntity.class, new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        callback.onCallback((SystemConfigEntity) data);
                    }

                    @Override
                    public void onError(int code) {
                        callback.onCallback(null);
                    }
                }));
    }

    /**
     * Home carousel. Payload: data {"advert":[...]}.
     */
    public void getHome(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.CAROUSEL)
                .execute(new DataCallback(callback));
    }

    /**
     * Home navigation strip. Payload: data {"list":[...]}.
     */
    public void getNavigation(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.NAVIGATION)
                .execute(new DataCallback(callback));
    }

    /**
     * Unread message count; data is the number. The listener gets the count, or -1 on failure.
     */
    public void getMessageCount(OnCommonListener listener) {
        OkGo.<String>get(HeXinServer.MESSAGE_COUNT)
                .execute(new DataCallback(new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        listener.onListener(data instanceof Number ? ((Number) data).intValue() : HeXinContents.RESPONSE_FAIL);
                    }

                    @Override
                    public void onError(int code) {
                        listener.onListener(HeXinContents.RESPONSE_FAIL);
                    }
                }));
    }

    /**
     * Messages of one type (2 system, 5 order). Payload: data array.
     */
    public void getMessageList(int type, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.MESSAGE_LIST)
                .params("type", type)
                .execute(new DataCallback(callback));
    }

    /**
     * Third-party H5 token for the phone number (absolute address on the partner host).
     * Payload: data, the token string.
     */
    public void authCode(String phone, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.H5_AUTH_CODE)
                .params("mobile", phone)
                .execute(new DataCallback(callback));
    }

    /**
     * Sends an SMS code to the phone.
     */
    public void getCode(String phone, int type, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.GET_CODE)
                .params("mobile", phone)
                .params("type", type)
                .execute(new CodeCallback(listener));
    }

    /**
     * Password login. Payload: data {token, jpushAlias, ...}.
     */
    public void login(String phone, String password, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.LOGIN_PASSWORD)
                .params("mobile", phone)
                .params("password", password)
                .execute(new DataCallback(callback));
    }

    /**
     * SMS code login, which also registers a new phone. Payload: data {token, jpushAlias, ...}.
     * A wrong code is code 400.
     */
    public void codeLogin(String phone, String code, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.LOGIN)
                .params("mobile", phone)
                .params("code", code)
                .execute(new DataCallback(callback));
    }

    /**
     * Sets the signed-in user's login password.
     */
    public void settingPassword(String password, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.SETTING_PASSWORD)
                .params("password", password)
                .execute(new CodeCallback(listener));
    }

    /**
     * Resets the login password of the phone with an SMS code.
     */
    public void forgetPassword(String phone, String password, String code, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.FORGET_PASSWORD)
                .params("mobile", phone)
                .params("password", password)
                .params("code", code)
                .execute(new CodeCallback(listener));
    }

    /**
     * Sets the signed-in user's payment password with an SMS code.
     */
    public void paymentPassword(String code, String password, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.SETTING_PAYMENT_PASSWORD)
                .params("code", code)
                .params("password", password)
                .execute(new CodeCallback(listener));
    }

    /**
     * Agreement text by type (2 user agreement, 6 privacy policy). Payload: data.
     */
    public void protocol(int type, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.PROTOCOL)
                .params("type", type)
                .execute(new DataCallback(callback));
    }

    /**
     * The signed-in user. Payload: UserEntity.
     */
    public void getUserInfo(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.SELF_INFO)
                .execute(new DataCallback(UserEntity.class, callback));
    }

    /**
     * Changes nickname and avatar; a null value is not sent and stays unchanged.
     */
    public void updateUserInfo(String username, String avatar, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.SELF_UPDATE_INFO)
                .params("username", username)
                .params("avatar", avatar)
                .execute(new CodeCallback(listener));
    }

    /**
     * Uploads a local file (multipart field "file"). Payload: FileEntity with its url.
     */
    public void uploaderFile(String path, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.FILE_UPLOAD)
                .params("file", new File(path))
                .execute(new DataCallback(FileEntity.class, callback));
    }

    /**
     * Counts for the self tab. Payload: data {couponCount, eleCount, ticketCount}.
     */
    public void getStatistics(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.SELF_STATISTICS)
                .execute(new DataCallback(callback));
    }

    /**
     * Self tab carousel. Payload: data {"advert":[...]}.
     */
    public void selfAdvertising(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.SELF_ADVERTISING)
                .execute(new DataCallback(callback));
    }

    /**
     * Account security state. Payload: data {password, paymentPwd, auth}.
     */
    public void accountSecurity(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.SETTING_SECURITY)
                .execute(new DataCallback(callback));
    }

    /**
     * Deletes the signed-in account.
     */
    public void writeOff(OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.WRITE_OFF)
                .execute(new CodeCallback(listener));
    }

    /**
     * The signed-in user's real-name record. Payload: data.
     */
    public void getAuthentication(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.SELF_GET_AUTHENTICATION)
                .execute(new DataCallback(callback));
    }

    /**
     * Submits real name, ID-card number and the photos of both ID-card sides (multipart fields
     * "front" and "back").
     */
    public void authentication(String name, String idCard, String frontPath, String backPath, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.SELF_AUTHENTICATION)
                .params("name", name)
                .params("idCard", idCard)
                .params("front", new File(frontPath))
                .params("back", new File(backPath))
                .execute(new CodeCallback(listener));
    }

    /**
     * About page. Payload: data.
     */
    public void about(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.SELF_ABOUT)
                .execute(new DataCallback(callback));
    }

    /**
     * Sends the user's feedback text.
     */
    public void feedback(String content, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.SELF_FEEDBACK)
                .params("content", content)
                .execute(new CodeCallback(listener));
    }

    /**
     * One page of stations near the position. Empty or null filters are not applied.
     * Payload: data array.
     */
    public void getStation(String keyword, String areaCode, String oilName, String brand, int sort,
                           double longitude, double latitude, int page, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.STATION_LIST)
                .params("keyword", keyword)
                .params("areaCode", areaCode)
                .params("oilName", oilName)
                .params("brand", brand)
                .params("sort", sort)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("page", page)
                .execute(new DataCallback(callback));
    }

    /**
     * Oil names for the filter. Payload: data array.
     */
    public void stationOil(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.STATION_OIL)
                .execute(new DataCallback(callback));
    }

    /**
     * One station with its oils and guns, distance from the position. Payload: data {info, gun, ...}.
     */
    public void stationDetail(String gasId, double longitude, double latitude, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.STATION_DETAIL)
                .params("gasId", gasId)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .execute(new DataCallback(callback));
    }

    /**
     * Creates a fuel order from the fields the caller has put (gasId, oilName, gunNo, amountGun,
     * priceGun, priceUnit, realPrice, discountPrice, newCouponId). Payload: data, the order to pay.
     */
    public void stationCommit(HttpParams params, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.STATION_COMMIT)
                .params(params)
                .execute(new DataCallback(callback));
    }

    /**
     * Pay-code address for a station, oil and gun. Payload: data.
     */
    public void stationCommit(String gasId, String oilName, String gunNo, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.STATION_CZB_COMMIT)
                .params("gasId", gasId)
                .params("oilName", oilName)
                .params("gunNo", gunNo)
                .execute(new DataCallback(callback));
    }

    /**
     * Coupon denominations a station sells. Payload: data array.
     */
    public void stationCoupons(String gasId, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.STATION_COUPONS_CONFIG)
                .params("gasId", gasId)
                .execute(new DataCallback(callback));
    }

    /**
     * Creates a station coupon order; couponId is "" without a coupon. Payload: data, the order
     * to pay.
     */
    public void stationCouponsCommit(String gasId, String priceId, double price, String couponId, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.STATION_COUPONS_COMMIT)
                .params("gasId", gasId)
                .params("priceId", priceId)
                .params("price", price)
                .params("couponId", couponId)
                .execute(new DataCallback(callback));
    }

    /**
     * One page of the user's orders with the status. Payload: ResponsePageEntity.
     */
    public void getOrderList(int status, int page, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ORDER_LIST)
                .params("status", status)
                .params("page", page)
                .execute(new DataCallback(ResponsePageEntity.class, callback));
    }

    /**
     * Station coupon order. Payload: data.
     */
    public void getCouponsDetail(String orderId, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ORDER_COUPONS_DETAIL)
                .params("orderId", orderId)
                .execute(new DataCallback(callback));
    }

    /**
     * Fuel order. Payload: data {"info":{...}}.
     */
    public void getOilDetail(String orderId, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ORDER_OIL_DETAIL)
                .params("orderId", orderId)
                .execute(new DataCallback(callback));
    }

    /**
     * Car-wash ticket order. Payload: data.
     */
    public void getWashCarDetail(String orderId, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ORDER_WASH_DETAIL)
                .params("orderId", orderId)
                .execute(new DataCallback(callback));
    }

    /**
     * Cancels an order at the address of its type: 10 car wash, 11 station coupon, anything
     * else a fuel order.
     */
    public void orderCancel(String orderId, int type, OnCommonListener listener) {
        String url;
        if (type == 10) {
            url = HeXinServer.ORDER_CANCEL_WASH;
        } else if (type == 11) {
            url = HeXinServer.ORDER_CANCEL_COUPON;
        } else {
            url = HeXinServer.ORDER_CANCEL_OIL;
        }
        OkGo.<String>post(url)
                .params("orderId", orderId)
                .execute(new CodeCallback(listener));
    }

    /**
     * Asks for a refund of a station coupon order.
     */
    public void couponRefund(String orderId, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.ORDER_REFUND)
                .params("orderId", orderId)
                .execute(new CodeCallback(listener));
    }

    /**
     * WeChat prepay data for an order. Payload: PayEntity.
     */
    public void paymentWeChat(String orderId, int type, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.PAYMENT_WE_CHAT)
                .params("orderId", orderId)
                .params("type", type)
                .execute(new DataCallback(PayEntity.class, callback));
    }

    /**
     * Alipay order string for an order. Payload: PayEntity (its data).
     */
    public void paymentAli(String orderId, int type, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.PAYMENT_ALI)
                .params("orderId", orderId)
                .params("type", type)
                .execute(new DataCallback(PayEntity.class, callback));
    }

    /**
     * Ticket prices of the city. Payload: data.
     */
    public void washCarPrice(String adCode, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.WASH_CAR_CITY_PRICE)
                .params("adCode", adCode)
                .execute(new DataCallback(callback));
    }

    /**
     * Districts for the area filter. Payload: data array.
     */
    public void washCarArea(String adCode, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.WASH_CAR_AREA)
                .params("adCode", adCode)
                .execute(new DataCallback(callback));
    }

    /**
     * Ticket packets on sale. Payload: data array.
     */
    public void washCarPacket(String adCode, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.WASH_CAR_PACKET)
                .params("adCode", adCode)
                .execute(new DataCallback(callback));
    }

    /**
     * One page of car-wash shops near the position; area and keyword may be null.
     * Payload: ResponsePageEntity.
     */
    public void washCarList(String adCode, String cityId, String area, String keyword, double longitude,
                            double latitude, int sortType, int page, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.WASH_CAR_LIST)
                .params("adCode", adCode)
                .params("cityId", cityId)
                .params("area", area)
                .params("keyword", keyword)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("sortType", sortType)
                .params("page", page)
                .execute(new DataCallback(ResponsePageEntity.class, callback));
    }

    /**
     * Creates a car-wash ticket order; couponId null and couponAmount 0 without a coupon.
     * Payload: data, the order to pay.
     */
    public void washCarCreate(String packageId, double payPrice, double packetPrice, int priceId,
                              String couponId, double couponAmount, OnCommonCallback callback) {
        OkGo.<String>post(HeXinServer.WASH_CAR_CREATE)
                .params("packageId", packageId)
                .params("payPrice", payPrice)
                .params("packetPrice", packetPrice)
                .params("priceId", priceId)
                .params("couponId", couponId)
                .params("couponAmount", couponAmount)
                .execute(new DataCallback(callback));
    }

    /**
     * Balance, income and frozen amount. Payload: data.
     */
    public void getAccountBalance(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ACCOUNT_BALANCE)
                .execute(new DataCallback(callback));
    }

    /**
     * The card to withdraw to and the usable balance. Payload: data {bank, userBalance}.
     */
    public void getExtractBank(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ACCOUNT_EXTRACT_BANK)
                .execute(new DataCallback(callback));
    }

    /**
     * Withdraws money to a bound card.
     */
    public void extract(double money, int bankCardId, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.ACCOUNT_EXTRACT)
                .params("money", money)
                .params("bankCardId", bankCardId)
                .execute(new CodeCallback(listener));
    }

    /**
     * Withdrawals of one month, "yyyy-MM". Payload: data array.
     */
    public void getExtractRecord(String month, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.ACCOUNT_EXTRACT_RECORD)
                .params("month", month)
                .execute(new DataCallback(callback));
    }

    /**
     * Earnings of one year by month. Payload: data.
     */
    public void getEarningsList(String year, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.EARNINGS_LIST)
                .params("year", year)
                .execute(new DataCallback(callback));
    }

    /**
     * Earnings from one consumer in one month. Payload: data.
     */
    public void getEarningsList(String consumer, String year, String month, OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.EARNINGS_DETAIL)
                .params("consumer", consumer)
                .params("year", year)
                .params("month", month)
                .execute(new DataCallback(callback));
    }

    /**
     * The user's bound cards. Payload: data array.
     */
    public void getBankCardList(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.BANK_CARD_LIST)
                .execute(new DataCallback(callback));
    }

    /**
     * Banks whose cards can be bound. Payload: data array.
     */
    public void bankCardList(OnCommonCallback callback) {
        OkGo.<String>get(HeXinServer.BANK_CARD_SUPPORT)
                .execute(new DataCallback(callback));
    }

    /**
     * Binds a card of a supported bank.
     */
    public void bindBankCardList(String name, String cardNo, String bankId, String phone, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.BANK_CARD_BIND)
                .params("name", name)
                .params("cardNo", cardNo)
                .params("bankId", bankId)
                .params("mobile", phone)
                .execute(new CodeCallback(listener));
    }

    /**
     * Unbinds a card.
     */
    public void unbindBankCardList(int id, OnCommonListener listener) {
        OkGo.<String>post(HeXinServer.BANK_CARD_UNBIND)
                .params("id", id)
                .execute(new CodeCallback(listener));
    }

    /**
     * Parses the body; an expired token signs the user out here, and the code still goes on.
     */
    private ResponseEntity parse(String body) {
        ResponseEntity entity = toResponse(body);
        if (entity != null && entity.getCode() == HeXinContents.RESPONSE_TOKEN) {
            HeXinKit.clearUserInfo();
        }
        return entity;
    }

    /**
     * Code 200 gives onSuccess with data, converted to cls when one is given; another code gives
     * onError(code); a failed request or a body that is not the envelope gives onError(-1).
     */
    private class DataCallback extends StringCallback {

        private final Class<?> cls;

        private final OnCommonCallback callback;

        DataCallback(OnCommonCallback callback) {
            this(null, callback);
        }

        DataCallback(Class<?> cls, OnCommonCallback callback) {
            this.cls = cls;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Response<String> response) {
            ResponseEntity entity = parse(response.body());
            if (entity == null) {
                callback.onError(HeXinContents.RESPONSE_FAIL);
                return;
            }
            if (entity.isFail()) {
                callback.onError(entity.getCode());
                return;
            }
            callback.onSuccess(cls == null ? entity.getData() : getEntity(entity.getData(), cls));
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            callback.onError(HeXinContents.RESPONSE_FAIL);
        }
    }

    /**
     * Passes on the server's code, or -1 for a failed request or a body that is not the envelope.
     */
    private class CodeCallback extends StringCallback {

        private final OnCommonListener listener;

        CodeCallback(OnCommonListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(Response<String> response) {
            ResponseEntity entity = parse(response.body());
            listener.onListener(entity == null ? HeXinContents.RESPONSE_FAIL : entity.getCode());
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            listener.onListener(HeXinContents.RESPONSE_FAIL);
        }
    }
}
