/*
 * Login response holding the token, the push alias and the new-user flag, with plain getters and
 * setters and a toString.
 */
package com.sc.hexin.login.entity;

import java.io.Serializable;

/**
 * 登录返回：token、极光推送别名、是否新注册用户（大于 0 为新用户，需设置密码）
 */
public class LoginEntity implements Serializable {

    private String token;
    private String jpushAlias;
    /**
     * An int rather than a boolean: an unset value reads 0, which counts as an existing user,
     * while 1 or any larger value counts as new.
     */
    private int isRegister;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJpushAlias() {
        return jpushAlias;
    }

    public void setJpushAlias(String jpushAlias) {
        this.jpushAlias = jpushAlias;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public String toString() {
        return "LoginEntity{" +
                "token='" + token + '\'' +
                ", jpushAlias='" + jpushAlias + '\'' +
                ", isRegister=" + isRegister +
                '}';
    }
}
