/*
 * Shows whether the login and payment passwords are set and opens the screen that changes each
 * one. loadData fetches the security status when the screen is created and again after either
 * child screen returns. It stores the status in mEntity and updates both labels; a null entity or
 * an error leaves the labels as they were. The payment row passes the stored status on, so it
 * reflects the last successful load.
 */
package com.sc.hexin.self;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.login.ForgetPasswordActivity;
import com.sc.hexin.self.entity.AccountSecurityEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

/**
 * 账户安全：登录密码（修改密码，走 ForgetPasswordActivity 的修改模式）与支付密码（PaymentPasswordActivity）。
 * 两行的状态来自 SETTING_SECURITY（password / paymentPwd 大于 0 为已设置）。
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout passwordBackground;
    private TextView passwordTextView;
    private RelativeLayout paymentBackground;
    private TextView paymentTextView;

    /**
     * Last loaded status; while it is still null the payment screen is told that no password is
     * set.
     */
    private AccountSecurityEntity mEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_security_activity;
    }

    @Override
    protected void initView() {
        passwordBackground = findViewById(R.id.setting_security_password);
        passwordTextView = findViewById(R.id.setting_security_password_tv);
        paymentBackground = findViewById(R.id.setting_security_payment);
        paymentTextView = findViewById(R.id.setting_security_payment_tv);
        passwordBackground.setOnClickListener(this);
        paymentBackground.setOnClickListener(this);

        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录密码
            case R.id.setting_security_password:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                // The phone number from HeXinKit goes along as request_data next to the update
                // flag.
                intent.putExtra("update", true);
                intent.putExtra("request_data", HeXinKit.getPhone());
                startActivityForResult(intent, COMMON_REQUEST_CODE);
                break;

            //支付密码
            case R.id.setting_security_payment:
                Intent payment = new Intent(this, PaymentPasswordActivity.class);
                // A boolean request_data that is true only when a status has loaded and paymentPwd
                // is above 0.
                payment.putExtra("request_data", mEntity != null && mEntity.getPaymentPwd() > 0);
                // Request code 11 is matched again in onActivityResult to trigger a reload.
                startActivityForResult(payment, 11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改密码页不返回结果，两页返回时都重新读取状态
        if (requestCode == COMMON_REQUEST_CODE || requestCode == 11) {
            // Reloads whatever resultCode is, so backing out of a child screen also fetches again.
            loadData();
        }
    }

    private void loadData() {
        HeXinNetworkManager.getInstance().accountSecurity(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                AccountSecurityEntity entity = HeXinNetworkManager.getInstance().getEntity(data, AccountSecurityEntity.class);
                if (entity == null) {
                    return;
                }
                mEntity = entity;
                // A count above 0 means set; 0 or a negative value shows the unset string.
                passwordTextView.setText(getString(entity.getPassword() > 0 ? R.string.setting_security_set : R.string.setting_security_unset));
                paymentTextView.setText(getString(entity.getPaymentPwd() > 0 ? R.string.setting_security_set : R.string.setting_security_unset));
            }

            // Errors are ignored, and both labels keep their previous text.
            @Override
            public void onError(int code) {

            }
        });
    }
}
