/*
 * Routes taps on home carousel items and navigation entries to screens. Each handled code first
 * calls needsLogin, which opens LoginActivity and stops the branch when a login is required.
 * Otherwise the branch starts a WebActivity, a native list screen or a detail screen. Web screens
 * receive their page address under "request_data", and some also get the user id under "web_user".
 * Codes 13 and 17 first fetch a token over the network and open their page only if that token is
 * non-empty. Codes not listed fall through the switch and do nothing.
 */
package com.sc.hexin.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sc.hexin.car.WashCarActivity;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.home.entity.HomeItemEntity;
import com.sc.hexin.home.entity.NavigationEntity;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.order.OrderDetailActivity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.station.StationActivity;
import com.sc.hexin.station.StationDetailActivity;
import com.sc.hexin.station.entity.StationEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.web.WebActivity;

/**
 * Maps home-screen entries to screens. Every branch first calls needsLogin and returns as soon as it
 * reports true.
 */
public class NavigationHelp {



    /**
     * Dispatches on the item's appEvent code. The target string means something different in each
     * case: a page address for 3 and 14, a gas id for 9 and an order id for 11. Codes 8 and 10
     * ignore target, and any other code starts nothing, not even the login check.
     */
    public static void carousel(Context context, HomeItemEntity entity) {
        switch (entity.getAppEvent()) {
            case 3:
            case 14:
                if (needsLogin(context)) {
                    return;
                }
                // Codes 3 and 14 share this branch, and the raw target string is handed over as
                // the page to load.
                Intent carousel3 = new Intent(context, WebActivity.class);
                carousel3.putExtra("request_data", entity.getTarget());
                carousel3.putExtra("web_user", HeXinKit.getUserId());
                context.startActivity(carousel3);
                break;
            case 8:
                if (needsLogin(context)) {
                    return;
                }
                context.startActivity(new Intent(context, CouponActivity.class));
                break;
            case 9:
                if (needsLogin(context)) {
                    return;
                }
                // A fresh StationEntity carries only the gas id taken from target; the detail
                // screen receives this partly filled entity as "request_data".
                StationEntity stationEntity = new StationEntity();
                stationEntity.setGasId(entity.getTarget());
                Intent carousel = new Intent(context, StationDetailActivity.class);
                carousel.putExtra("request_data", stationEntity);
                context.startActivity(carousel);
                break;
            case 10:
                if (needsLogin(context)) {
                    return;
                }
                context.startActivity(new Intent(context, StationActivity.class));
                break;
            case 11:
                if (needsLogin(context)) {
                    return;
                }
                // As with stations, only the id is filled in on a new OrderEntity before it is
                // passed to the detail screen.
                OrderEntity orderEntity = new OrderEntity();
                orderEntity.setId(entity.getTarget());
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("request_data", orderEntity);
                context.startActivity(intent);
                break;
        }
    }


    /**
     * Dispatches on the entry's id, not its position in the list. The whole entity is logged on
     * every call, before any login check, even for ids that start nothing.
     */
    public static void navigation(Context context, NavigationEntity navigation) {

        Log.e(NavigationHelp.class.getSimpleName(), "navigation: " + navigation.toString());

        switch (navigation.getId()) {

            case 2:
                if (needsLogin(context)) {
                    return;
                }
                Intent navigation1 = new Intent(context, WebActivity.class);
                // The user's phone number is concatenated onto the end of the address as-is. Codes
                // 3, 4, 5 and 6 below build their addresses the same way.
                navigation1.putExtra("request_data", "https://m.cheduo.com/cdz/index?source=h5-daishu&mobile=" + HeXinKit.getPhone());
                context.startActivity(navigation1);
                break;

            case 3:
            case 6:
                if (needsLogin(context)) {
                    return;
                }
                Intent navigation2 = new Intent(context, WebActivity.class);
                navigation2.putExtra("request_data", "https://m.cheduo.com/fd/index?source=h5-daishu&mobile=" + HeXinKit.getPhone());
                context.startActivity(navigation2);
                break;

            case 17://加油
            case 13://加油
                if (needsLogin(context)) {
                    return;
                }
                // The progress indicator is shown before the asynchronous request, and both
                // callbacks close it, so each outcome of the request hides it again.
                ProgressManagerKit.getInstance().start(context);
                HeXinNetworkManager.getInstance().authCode(HeXinKit.getPhone(), new OnCommonCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ProgressManagerKit.getInstance().close();
                        // An empty token ends the flow after hiding the indicator. No screen is
                        // started and no message is shown.
                        String token = data.toString();
                        if (TextUtils.isEmpty(token)) {
                            return;
                        }
                        // This runs later, when the request returns, using the context captured
                        // from the enclosing call.
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("request_data", "https://wx.oil.example/oilH5/index.html#/?companyCode=YOUR_COMPANY_CODE&token=" + token);
                        intent.putExtra("web_user", HeXinKit.getUserId());
                        context.startActivity(intent);
                    }

                    @Override
                    public void onError(int msg) {
                        // On failure the indicator is the only thing handled; the int code is
                        // ignored.
                        ProgressManagerKit.getInstance().close();
                    }
                });
                break;

            case 4://车辆年审
                if (needsLogin(context)) {
                    return;
                }
                Intent navigation4 = new Intent(context, WebActivity.class);
                navigation4.putExtra("request_data", "https://m.cheduo.com/asv/index?source=h5-daishu&mobile=" + HeXinKit.getPhone());
                context.startActivity(navigation4);
                break;

            case 5://违章查询
                if (needsLogin(context)) {
                    return;
                }
                Intent navigation5 = new Intent(context, WebActivity.class);
                navigation5.putExtra("request_data", "https://m.cheduo.com/wz/cars_add?source=h5-daishu&mobile=" + HeXinKit.getPhone());
                context.startActivity(navigation5);
                break;

            case 7: //加油
                if (needsLogin(context)) {
                    return;
                }
                context.startActivity(new Intent(context, StationActivity.class));
                break;
            case 10://洗车
                if (needsLogin(context)) {
                    return;
                }
                context.startActivity(new Intent(context, WashCarActivity.class));
                break;
            case 12://优惠券
                if (needsLogin(context)) {
                    return;
                }
                // Codes 12 and 18 both pass the user id, but only this branch also sets
                // "web_source" to true.
                Intent navigation12 = new Intent(context, WebActivity.class);
                navigation12.putExtra("request_data", "https://wx.portal.example/h5/lvH5/yhquan/test/index.html#/");
                navigation12.putExtra("web_user", HeXinKit.getUserId());
                navigation12.putExtra("web_source", true);
                context.startActivity(navigation12);
                break;

            case 18:
                if (needsLogin(context)) {
                    return;
                }
                Intent navigation18 = new Intent(context, WebActivity.class);
                navigation18.putExtra("request_data", "https://wx.portal.example/h5/lvH5/dzquan/test/index.html#/");
                navigation18.putExtra("web_user", HeXinKit.getUserId());
                context.startActivity(navigation18);
                break;
        }
    }

    /**
     * Asks HeXinKit whether a login is required and, if it is, starts LoginActivity as a side
     * effect. Callers return on true, so the requested screen is not started in the same call.
     */
    private static boolean needsLogin(Context context) {
        boolean needsLogin = HeXinKit.needsLogin();
        if (needsLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return needsLogin;
    }


}
