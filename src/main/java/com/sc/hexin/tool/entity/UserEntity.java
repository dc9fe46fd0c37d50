/*
 * A serializable user profile, including a token, with a numeric real-name status that getAuthStr
 * turns into a localized label from string resources. Every field defaults to null or 0 until set,
 * so a fresh instance reads as not verified. The class has only getters and setters apart from
 * that mapping.
 */
package com.sc.hexin.tool.entity;

import android.content.Context;

import com.sc.hexin.tool.R;

import java.io.Serializable;

/**
 * 用户信息，以 JSON 保存在本地
 */
public class UserEntity implements Serializable {

    private String token;
    private String id;
    //昵称
    private String username;
    //头像
    private String avatar;
    private String mobile;
    //推荐码
    private String recommend;
    //角色
    private String role;
    //客服电话
    private String hotline;
    //实名认证状态：0 未认证，1 审核中，2 已认证，3 未通过
    private int auth;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * The label for the real-name status. Any value other than 1, 2 or 3 reads as not verified.
     */
    public String getAuthStr(Context context) {
        // The Context is needed only to resolve the strings, so the label follows the device
        // language. For example, auth 2 returns user_auth_success, while 0 and 7 both fall through
        // to the default, user_auth_none.
        switch (auth) {
            case 1:
                return context.getString(R.string.user_auth_checking);
            case 2:
                return context.getString(R.string.user_auth_success);
            case 3:
                return context.getString(R.string.user_auth_fail);
            default:
                return context.getString(R.string.user_auth_none);
        }
    }

    /**
     * toString prints all nine fields, the token included.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "token='" + token + '\'' +
                ", id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", recommend='" + recommend + '\'' +
                ", role='" + role + '\'' +
                ", hotline='" + hotline + '\'' +
                ", auth=" + auth +
                '}';
    }
}
