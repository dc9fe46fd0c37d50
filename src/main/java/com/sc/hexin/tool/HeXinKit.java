/*
 * Keeps the application context and the signed-in user as static state and sets up networking for
 * the whole app. init must run first, with the Application: it stores the context, builds OkGo's
 * OkHttp client, configures AutoSize, prepares directories and restores a saved user. The refresh
 * overloads and clearUserInfo keep three copies of the user in step: JSON in shared preferences,
 * the entity read by the getters, and OkGo's common token header.
 */
package com.sc.hexin.tool;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.utill.FileUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class HeXinKit {

    private static Context mContext;

    private static UserEntity mUserEntity;

    /**
     * The context is assigned first because HeXinContents builds its paths from getContext. OkGo
     * is configured before the closing refresh(), which adds the restored token as a common
     * header.
     */
    public static void init(Application context) {
        mContext = context;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //读取超时
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        //写入超时
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        //建立连接超时
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        //使用拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //开启链接日志（不输出请求头和请求体，避免 token 等敏感信息写入日志）
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BASIC);
        loggingInterceptor.setColorLevel(Level.WARNING);
        // Added before the rewrite below, the logging interceptor sees each request first, so the
        // logs show the configured host, not the replacement.
        builder.addInterceptor(loggingInterceptor);
        //系统属性 hexin.server（如 http://127.0.0.1:8080）把所有请求指到本机的替代服务器
        String server = System.getProperty("hexin.server");
        if (!TextUtils.isEmpty(server)) {
            // HttpUrl.get throws IllegalArgumentException if the value is not an http or https
            // URL, and init then fails. Only scheme, host and port are swapped, so BASE_URL plus
            // /v1/app/user/login, with an http local host on port 8080, goes to that host and port
            // under the same path.
            HttpUrl local = HttpUrl.get(server);
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme(local.scheme()).host(local.host()).port(local.port()).build()).build()));
        }
        OkGo.getInstance().init(context)
                .setRetryCount(3)
                .setOkHttpClient(builder.build());

        AutoSize.initCompatMultiProcess(context);

        AutoSizeConfig.getInstance().setExcludeFontScale(true).setCustomFragment(true).setLog(true);

        //初始化文件目录
        FileUtils.initPath();

        //初始化用户数据
        refresh();
    }

    public static Context getContext() {
        return mContext;
    }

    public static void refresh(UserEntity entity) {

        // A null entity changes nothing. Otherwise the JSON is saved first, so the no-argument
        // refresh can restore the same user after a restart.
        if (entity == null) {
            return;
        }

        String userData = HeXinNetworkManager.getInstance().toJson(entity);
        SharedPreferenceUtils.getInstance().putString(HeXinContents.USER_INFO, HeXinContents.USER_INFO_DATA, userData);

        mUserEntity = entity;

        //为后续请求设置公共 token 请求头
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", mUserEntity.getToken());
        OkGo.getInstance().addCommonHeaders(headers);
    }

    public static void refresh() {
        String userData = SharedPreferenceUtils.getInstance().getString(HeXinContents.USER_INFO, HeXinContents.USER_INFO_DATA);
        if (TextUtils.isEmpty(userData)) {
            return;
        }
        mUserEntity = HeXinNetworkManager.getInstance().getEntity(userData, UserEntity.class);

        //为后续请求设置公共 token 请求头
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", mUserEntity.getToken());
        OkGo.getInstance().addCommonHeaders(headers);
    }

    public static void clearUserInfo() {

        // Storing an empty string makes the no-argument refresh return early at the next start.
        // The header is set to empty instead of being removed.
        SharedPreferenceUtils.getInstance().putString(HeXinContents.USER_INFO, HeXinContents.USER_INFO_DATA, "");

        mUserEntity = null;

        //清空公共 token 请求头
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", "");
        OkGo.getInstance().addCommonHeaders(headers);

    }

    public static UserEntity getUserEntity() {
        return mUserEntity;
    }

    public static String getUserId() {
        // Id, name and picture return an empty string when no user is loaded, while token, phone
        // and referral code return null.
        return mUserEntity == null ? "" : mUserEntity.getId();
    }

    public static String getName() {
        return mUserEntity == null ? "" : mUserEntity.getUsername();
    }

    public static String getPicture() {
        return mUserEntity == null ? "" : mUserEntity.getAvatar();
    }

    public static String getToken() {
        return mUserEntity == null ? null : mUserEntity.getToken();
    }

    public static String getPhone() {
        return mUserEntity == null ? null : mUserEntity.getMobile();
    }

    public static String getReferralCode() {
        return mUserEntity == null ? null : mUserEntity.getRecommend();
    }

    public static boolean isAuth() {
        return mUserEntity != null && mUserEntity.getAuth() == 2;
    }

    /**
     * True while no token is stored, that is while the user still has to sign in: every caller
     * opens the login screen when it answers true.
     */
    public static boolean needsLogin() {
        return TextUtils.isEmpty(getToken());
    }

}
