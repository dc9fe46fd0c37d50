/*
 * Wraps the coupon HTTP endpoints behind one shared instance, sending GET requests with OkGo and
 * reporting through OnCommonCallback. Each request parses the body into a ResponseEntity. A
 * missing or failed entity reports its code, or -1, through onError, and transport errors report
 * -1. The two getUserCouponList variants fetch one page of up to 100 coupons and filter them on
 * the client; the price variant also drops oil coupons the price cannot cover. The paged variant
 * returns the raw page for the caller to handle, and getViewType maps a status to a list layout
 * type.
 */
package com.sc.hexin.coupon;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sc.hexin.coupon.entity.CouponEntity;
import com.sc.hexin.coupon.entity.CouponsCheckEntity;
import com.sc.hexin.tool.entity.ResponseEntity;
import com.sc.hexin.tool.entity.ResponsePageEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

import java.util.ArrayList;
import java.util.List;

public class CouponManagerKit {
    private static final String TAG = "CouponManagerKit";

    /**
     * Coupon type codes. The price filter compares getType against the literal 1, the same value
     * as COUPON_OIL.
     */
    public static final int COUPON_OIL = 1;
    public static final int COUPON_WASH_CAR = 2;
    public static final int COUPON_SHOP = 3;
    public static final int COUPON_TICKET = 4;
    public static final int COUPON_STATION = 5;
    public static final int COUPON_GUANGXI = 6;

    private static CouponManagerKit instance;

    /**
     * Created on the first call and reused afterwards, so all callers share one instance.
     */
    public static CouponManagerKit getInstance() {
        if (instance == null) {
            synchronized (CouponManagerKit.class) {
                instance = new CouponManagerKit();
            }
        }
        return instance;
    }

    public void checkCoupons(final int type, final OnCommonCallback callback) {
        // Without a callback no request is sent, since nothing would receive the result.
        if (callback == null) {
            return;
        }
        OkGo.<String>get("https://api.appserver.example/v1/app/newGasStation/checkNewCoupon")
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResponseEntity entity = HeXinNetworkManager.getInstance().toResponse(response.body());
                        if (entity == null || entity.isFail()) {
                            // -1 marks a body that did not parse; otherwise the server's own code
                            // is passed on.
                            callback.onError(entity == null ? -1 : entity.getCode());
                            return;
                        }
                        // The data payload is converted to a CouponsCheckEntity, and a null
                        // conversion is still passed to onSuccess.
                        callback.onSuccess(HeXinNetworkManager.getInstance().getEntity(entity.getData(), CouponsCheckEntity.class));
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base handler runs first, then the caller gets -1 because no server
                        // code is available.
                        super.onError(response);
                        callback.onError(-1);
                    }
                });
    }

    /**
     * status goes out as isUse and used as used. A used value of 1 means no used filter and is
     * sent as an empty value.
     */
    public void couponList(final int status, final int used, final OnCommonCallback callback) {
        if (callback == null) {
            return;
        }

        OkGo.<String>get("https://api.appserver.example/v1/app/coupon/getUserCouponList")
                .params("page", 1)
                .params("size", 100)
                .params("isUse", status)
                .params("used", used == 1 ? "" : String.valueOf(used))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResponseEntity entity = HeXinNetworkManager.getInstance().toResponse(response.body());
                        if (entity == null || entity.isFail()) {
                            callback.onError(entity == null ? -1 : entity.getCode());
                            return;
                        }
                        // A page that fails to convert is reported as -1 rather than as an empty
                        // list.
                        ResponsePageEntity pageEntity = HeXinNetworkManager.getInstance().getEntity(entity.getData(), ResponsePageEntity.class);
                        if (pageEntity == null) {
                            callback.onError(-1);
                            return;
                        }
                        List<CouponEntity> dataSource = new ArrayList<>();
                        // Entries that fail to convert are skipped rather than failing the whole
                        // list.
                        for (Object object : pageEntity.getList()) {
                            CouponEntity couponEntity = HeXinNetworkManager.getInstance().getEntity(object, CouponEntity.class);
                            if (couponEntity == null) {
                                continue;
                            }
                            // When a used filter is requested, only coupons whose used value is 1
                            // or 5 are kept. For example, with used 2 a coupon with used 5 passes
                            // and one with used 3 is dropped.
                            if (used != 1) {
                                if (couponEntity.getUsed() != 1 && couponEntity.getUsed() != 5) {
                                    continue;
                                }
                            }
                            // Every kept coupon must also report isUse 1 and isTodayUse 1,
                            // whatever the arguments.
                            if (couponEntity.getIsUse() != 1) {
                                continue;
                            }
                            if (couponEntity.getIsTodayUse() != 1) {
                                continue;
                            }
                            dataSource.add(couponEntity);
                        }
                        // An empty list still counts as success, so callers must handle zero items
                        // themselves.
                        callback.onSuccess(dataSource);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError(-1);
                    }
                });
    }

    /**
     * Same request and filtering as the two-int overload, plus a price check, and each kept coupon
     * is tagged with a view type.
     */
    public void couponList(final double price, final int status, final int used, final OnCommonCallback callback) {
        if (callback == null) {
            return;
        }
        OkGo.<String>get("https://api.appserver.example/v1/app/coupon/getUserCouponList")
                .params("page", 1)
                .params("size", 100)
                .params("isUse", status)
                .params("used", used == 1 ? "" : String.valueOf(used))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResponseEntity entity = HeXinNetworkManager.getInstance().toResponse(response.body());
                        if (entity == null || entity.isFail()) {
                            callback.onError(entity == null ? -1 : entity.getCode());
                            return;
                        }
                        ResponsePageEntity pageEntity = HeXinNetworkManager.getInstance().getEntity(entity.getData(), ResponsePageEntity.class);
                        if (pageEntity == null) {
                            callback.onError(-1);
                            return;
                        }
                        List<CouponEntity> dataSource = new ArrayList<>();
                        for (Object object : pageEntity.getList()) {
                            CouponEntity couponEntity = HeXinNetworkManager.getInstance().getEntity(object, CouponEntity.class);
                            if (couponEntity == null) {
                                continue;
                            }
                            if (used != 1) {
                                if (couponEntity.getUsed() != 1 && couponEntity.getUsed() != 5) {
                                    continue;
                                }
                            }
                            if (couponEntity.getIsUse() != 1) {
                                continue;
                            }
                            if (couponEntity.getIsTodayUse() != 1) {
                                continue;
                            }
                            // oil coupons need a minimum spend not above the given price
                            if (couponEntity.getType() == 1 && price > 0) {
                                // Example: a price of 200 keeps a coupon with withAmount 150 and
                                // drops one with 300. A price of 0 or -1 skips the check, so every
                                // oil coupon stays.
                                if (couponEntity.getWithAmount() > price) {
                                    continue;
                                }
                            }
                            // Every coupon kept by this overload gets the COUPON_DISCOUNT view
                            // type, whatever its own type.
                            couponEntity.setViewType(CouponEntity.COUPON_DISCOUNT);
                            dataSource.add(couponEntity);
                        }
                        callback.onSuccess(dataSource);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError(-1);
                    }
                });
    }

    /**
     * Uses a different endpoint with 50 items per page, forwarding type, status, eleStatus and
     * couponStatus unchanged. pager selects the page.
     */
    public void couponList(final int type, final int status, int eleStatus, int couponStatus, final int pager, final OnCommonCallback callback) {
        if (callback == null) {
            return;
        }
        OkGo.<String>get("https://api.appserver.example/v1/app/cdd/getLNServiceCoupon")
                .params("type", type)
                .params("page", pager)
                .params("size", 50)
                .params("status", status)
                .params("ele_status", eleStatus)
                .params("coupon_status", couponStatus)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        ResponseEntity entity = HeXinNetworkManager.getInstance().toResponse(response.body());
                        if (entity == null || entity.isFail()) {
                            callback.onError(entity == null ? -1 : entity.getCode());
                            return;
                        }
                        ResponsePageEntity pageEntity = HeXinNetworkManager.getInstance().getEntity(entity.getData(), ResponsePageEntity.class);
                        // There is no client-side filtering here: the whole page entity goes to
                        // onSuccess, and a page that fails to convert reports -1.
                        if (pageEntity != null) {
                            callback.onSuccess(pageEntity);
                        } else {
                            callback.onError(-1);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        callback.onError(-1);
                    }
                });
    }

    /**
     * Statuses 2 and 4 map to view types 2 and 3. Statuses 1, 3, 5 and every other value fall
     * through to 1; for example, status 7 returns 1.
     */
    public int getViewType(int status) {
        switch (status) {
            case 1:
            case 3:
            case 5:
            default:
                return 1;
            case 2:
                return 2;
            case 4:
                return 3;
        }
    }
}
