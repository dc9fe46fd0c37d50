/*
 * Settings screen that sends taps on four rows to account security, real-name authentication,
 * account deletion and logout, and keeps the authentication label in step with the server.
 * initView binds the views and registers this activity as the one click listener for all four. It
 * then calls initAuth, which fetches the account security record, writes its auth value into the
 * cached user and sets the label from it. The same fetch runs again when the authentication screen
 * returns RESULT_OK.
 */
package com.sc.hexin.self;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.login.LoginActivity;
import com.sc.hexin.self.entity.AccountSecurityEntity;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 账户安全
     */
    private RelativeLayout securityBackground;

    /**
     * 注销账户
     */
    private RelativeLayout writeOffBackground;

    /**
     *
     * 实名认证
     */
    private RelativeLayout authBackground;

    /**
     * 实名认证
     */
    private TextView authTextView;

    /**
     * 退出登录
     */
    private TextView exitTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        securityBackground = findViewById(R.id.setting_account_security);
        writeOffBackground = findViewById(R.id.setting_write_off);
        authBackground = findViewById(R.id.setting_auth);
        authTextView = findViewById(R.id.setting_auth_tv);
        exitTextView = findViewById(R.id.setting_exit);
        securityBackground.setOnClickListener(this);
        authBackground.setOnClickListener(this);
        writeOffBackground.setOnClickListener(this);
        exitTextView.setOnClickListener(this);

        initAuth();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //账户安全
            case R.id.setting_account_security:
                startActivity(new Intent(this,AccountSecurityActivity.class));
                break;

            //实名认证
            case R.id.setting_auth:
                // When the cached user already counts as authenticated, the branch is empty and
                // the tap changes nothing; otherwise the authentication screen opens for a result.
                if (HeXinKit.isAuth()){

                }else {
                    // COMMON_REQUEST_CODE must match the check in onActivityResult, or the label will
                    // not refresh when this screen returns.
                    startActivityForResult(new Intent(this,AuthenticationActivity.class),COMMON_REQUEST_CODE);
                }
                break;

            //注销账号
            case R.id.setting_write_off:
                startActivity(new Intent(this,WriteOffActivity.class));
                break;

            //退出登录
            case R.id.setting_exit:
                // Logout clears the stored user, finishes every activity tracked by
                // ActivityManagerKit, then starts the login screen with the request_data extra set
                // to true.
                HeXinKit.clearUserInfo();
                ActivityManagerKit.getInstance().finishAllActivity();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("request_data",true);
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to COMMON_REQUEST_CODE triggers a reload. A cancelled authentication
        // leaves the label unchanged.
        if (requestCode == COMMON_REQUEST_CODE && resultCode == RESULT_OK){
            initAuth();
        }
    }

    /**
     * A null parsed entity or a missing cached user leaves the label as it was, and onError is
     * empty, so a failed request shows no message.
     */
    private void initAuth(){
        HeXinNetworkManager.getInstance().accountSecurity(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                AccountSecurityEntity entity = HeXinNetworkManager.getInstance().getEntity(data,AccountSecurityEntity.class);
                if (entity == null){
                    return;
                }

                UserEntity userEntity = HeXinKit.getUserEntity();
                if (userEntity != null){
                    // Only the auth value is copied into the cached user, which is saved through
                    // HeXinKit.refresh before the label text is read back from it, so the label is
                    // derived from the stored user rather than straight from the response.
                    userEntity.setAuth(entity.getAuth());
                    HeXinKit.refresh(userEntity);
                    authTextView.setText(userEntity.getAuthStr(SettingActivity.this));
                }

            }

            @Override
            public void onError(int code) {

            }
        });
    }
}
