/*
 * Holds the account security record that SettingActivity parses from the accountSecurity response,
 * with three int values, plain accessors and a toString that lists them.
 */
package com.sc.hexin.self.entity;

import java.io.Serializable;

public class AccountSecurityEntity implements Serializable {

    private int password;

    private int paymentPwd;

    /**
     * SettingActivity copies this value unchanged into the cached user's auth, and the label text
     * shown for it comes from the user entity's getAuthStr.
     */
    private int auth;

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public int getPaymentPwd() {
        return paymentPwd;
    }

    public void setPaymentPwd(int paymentPwd) {
        this.paymentPwd = paymentPwd;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    @Override
    public String toString() {
        return "AccountSecurityEntity{" +
                "password=" + password +
                ", paymentPwd=" + paymentPwd +
                ", auth=" + auth +
                '}';
    }
}
