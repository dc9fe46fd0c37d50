/*
 * Handles sign-in with an SMS code for a phone number passed in the intent, plus a follow-up
 * password step. When a phone number is present, initView starts a 60-second resend countdown. The
 * input view's listener passes the entered code to codeLogin. On success the returned token is
 * stored and the push alias is set. The screen then either swaps the code panel for the password
 * panel or closes itself and LoginActivity. The password button stays disabled until both fields
 * hold at least six characters, and onClick checks agreement and matching entries before calling
 * settingPassword. The resend link and the countdown share downTimer, which stopDown cancels
 * before each restart and on destroy.
 */
package com.sc.hexin.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.login.entity.LoginEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.CustomPasswordInputView;

public class LoginCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneTextView, sendTextView, button;
    private CustomPasswordInputView inputView;
    private EditText passwordEditText, confirmEditText;
    private ImageView passwordVisible, confirmVisible, protocolImageView;
    private TextView protocolTextView;
    /**
     * Countdown length in seconds; startDown multiplies it by 1000, so 60 gives a 60000 ms timer
     * ticking every 1000 ms.
     */
    private int defaultTime = 60;
    /**
     * The running countdown, or null when none is active; only startDown creates it and only
     * stopDown cancels and clears it.
     */
    private CountDownTimer downTimer;
    private String mPhone;
    LinearLayout verifyBackground, passwordBackground;
    TextView titleTextView;
    /**
     * Read from the "start" extra; when true, an account that needs no password step also opens
     * MainActivity before this screen closes.
     */
    boolean isStart;
    // 极光别名标识
    private static final int MSG_SET_ALIAS = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.login_code_activity;
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.login_code_title);
        verifyBackground = findViewById(R.id.login_code_verify);
        phoneTextView = findViewById(R.id.login_code_phone);
        sendTextView = findViewById(R.id.login_code_send);
        inputView = findViewById(R.id.login_code_input);
        passwordBackground = findViewById(R.id.login_code_setting_password);
        passwordEditText = findViewById(R.id.login_code_password);
        confirmEditText = findViewById(R.id.login_code_confirm);
        button = findViewById(R.id.login_code_button);
        passwordVisible = findViewById(R.id.login_code_password_visible);
        confirmVisible = findViewById(R.id.login_code_confirm_visible);
        protocolImageView = findViewById(R.id.login_code_protocol_iv);
        protocolTextView = findViewById(R.id.login_code_protocol_tv);
        // The agreement box begins selected, so the button's agreement check passes unless the
        // user taps it off; only the selected state is set here, not the image.
        protocolImageView.setSelected(true);
        protocolImageView.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        button.setOnClickListener(this);
        passwordVisible.setOnClickListener(this);
        confirmVisible.setOnClickListener(this);

        isStart = getIntent().getBooleanExtra("start", false);
        // "request_data" carries the phone number used for both codeLogin and getCode; if it is
        // empty, no tips text is formatted and no countdown is started.
        mPhone = getIntent().getStringExtra("request_data");
        if (!TextUtils.isEmpty(mPhone)) {
            phoneTextView.setText(String.format(getString(R.string.login_tips), mPhone));
            startDown();
        }

        // Both watchers recompute the button's enabled state after every edit, so it always
        // reflects the current contents of both fields.
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initEnabled();
            }
        });

        confirmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                initEnabled();
            }
        });

        // Each time the input view reports text, it is sent with the phone number to codeLogin;
        // the callback below decides between the password step and leaving.
        inputView.setInputListener(text -> HeXinNetworkManager.getInstance().codeLogin(mPhone, text, new OnCommonCallback() {
            @Override
            public void onSuccess(Object result) {
                LoginEntity entity = HeXinNetworkManager.getInstance().getEntity(result, LoginEntity.class);
                // An unparseable response is dropped silently: no token is stored and the screen
                // stays as it is.
                if (entity == null) {
                    return;
                }
                // The refreshed user holds only the token from the login response.
                UserEntity userEntity = new UserEntity();
                userEntity.setToken(entity.getToken());
                HeXinKit.refresh(userEntity);
                // 设置极光别名
                JPushInterface.setAlias(getApplicationContext(), MSG_SET_ALIAS, entity.getJpushAlias());

                // A positive register flag keeps the user here, hides the code panel, shows the
                // password panel and retitles the screen; settingPassword in onClick then finishes
                // the flow.
                if (entity.getIsRegister() > 0) {
                    verifyBackground.setVisibility(View.GONE);
                    passwordBackground.setVisibility(View.VISIBLE);
                    titleTextView.setText(getString(R.string.login_register));
                } else {
                    if (isStart) {
                        startActivity(new Intent(LoginCodeActivity.this, MainActivity.class));
                    }
                    // LoginActivity is closed along with this screen, so both leave the back stack
                    // together.
                    ActivityManagerKit.getInstance().finishActivity(LoginActivity.class);
                    LoginCodeActivity.this.finish();
                }
            }

            @Override
            public void onError(int code) {
                // Only 400 is reported, as a wrong-code warning; any other error code is ignored
                // here.
                if (code == 400) {
                    ToastUtil.warn("验证码错误,请核对！");
                }
            }
        }));
        // Both calls flip each field's state once. With an icon unselected, the call selects it,
        // shows login_gone and masks the field, so the fields start masked.
        initTransformationMethod(0);
        initTransformationMethod(1);
        // The agreement line is built from four parts: the plain prefix, a clickable
        // user-agreement span (type 0), the "and" text, and a clickable privacy span (type 1).
        SpannableString userProtocol = new SpannableString(getString(R.string.protocol_user));
        SpannableString privateProtocol = new SpannableString(getString(R.string.protocol_private));
        userProtocol.setSpan(new ProtocolFontClick(0), 0, userProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privateProtocol.setSpan(new ProtocolFontClick(1), 0, privateProtocol.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolTextView.setText(getString(R.string.protocol));
        protocolTextView.append(userProtocol);
        protocolTextView.append(getString(R.string.protocol_and));
        protocolTextView.append(privateProtocol);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // removes the tap background.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Toggles masking for the password field (type 0) or the confirm field (any other type); a
     * selected icon means the text is hidden.
     */
    private void initTransformationMethod(int type) {
        if (type == 0) {
            if (!passwordVisible.isSelected()) {
                passwordVisible.setSelected(true);
                passwordVisible.setImageResource(R.drawable.login_gone);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordVisible.setSelected(false);
                passwordVisible.setImageResource(R.drawable.login_visible);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            }
            // The cursor is put back at the end of the text after the transformation changes.
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        } else {
            if (!confirmVisible.isSelected()) {
                confirmVisible.setSelected(true);
                confirmVisible.setImageResource(R.drawable.login_gone);
                confirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

            } else {
                confirmVisible.setSelected(false);
                confirmVisible.setImageResource(R.drawable.login_visible);
                confirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            confirmEditText.setSelection(confirmEditText.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_code_button:
                // Agreement is checked first, then equality; the six-character minimum is enforced
                // only through the button's enabled state set by initEnabled.
                if (!protocolImageView.isSelected()) {
                    ToastUtil.warn("请阅读并同意用户协议及隐私政策！");
                    return;
                }
                if (!passwordEditText.getText().toString().equals(confirmEditText.getText().toString())) {
                    ToastUtil.shortToast("两次输入密码不一致");
                    return;
                }
                // The confirm text is sent, which equals the password at this point; only a
                // success code gets a reaction, so failures leave the screen silent.
                HeXinNetworkManager.getInstance().settingPassword(confirmEditText.getText().toString(), code -> {
                    if (code == HeXinContents.RESPONSE_SUCCESS) {
                        ToastUtil.success("注册成功！");
                        // MainActivity is opened here whatever isStart holds, unlike the path
                        // without a password step.
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
                });

                break;
            case R.id.login_code_confirm_visible:
                initTransformationMethod(1);
                break;
            case R.id.login_code_password_visible:
                initTransformationMethod(0);
                break;
            case R.id.login_code_protocol_iv:
                if (!protocolImageView.isSelected()) {
                    protocolImageView.setImageResource(R.drawable.login_choose_press);
                    protocolImageView.setSelected(true);
                } else {
                    protocolImageView.setImageResource(R.drawable.login_choose_normal);
                    protocolImageView.setSelected(false);
                }
                break;
            case R.id.login_code_send:
                // The link is disabled before the request so it cannot be tapped repeatedly. A
                // failure re-enables it with the resend label, and a success starts a fresh
                // countdown.
                sendTextView.setEnabled(false);
                HeXinNetworkManager.getInstance().getCode(mPhone, 3, code -> {
                    if (code != HeXinContents.RESPONSE_SUCCESS) {
                        sendTextView.setEnabled(true);
                        sendTextView.setText(getString(R.string.login_anew_send));
                        ToastUtil.warn("验证码获取失败，请稍后再试！");
                    } else {
                        startDown();
                    }
                });
                break;
        }
    }

    private void initEnabled() {
        String password = passwordEditText.getText().toString();
        String confirm = confirmEditText.getText().toString();
        // Both fields need six or more characters: "12345" with "123456" keeps the button
        // disabled, while "123456" with "abcdef" enables it and the mismatch is caught on click.
        button.setEnabled(!TextUtils.isEmpty(password) && password.length() >= 6 && !TextUtils.isEmpty(confirm) && confirm.length() >= 6);
    }

    private void startDown() {
        // Cancelling first means a repeated call, such as a resend during a countdown, never
        // leaves two timers writing to the same label.
        stopDown();
        sendTextView.setEnabled(false);
        downTimer = new CountDownTimer(defaultTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining seconds, e.g. 59400 ms shows 59, which
                // fills the login_down format.
                sendTextView.setText(String.format(getString(R.string.login_down), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendTextView.setEnabled(true);
                sendTextView.setText(getString(R.string.login_anew_send));
            }
        }.start();
    }

    private void stopDown() {
        // sendTextView is assigned only in initView, so the guard covers a stop before it exists.
        if (sendTextView != null) {
            sendTextView.setEnabled(true);
        }
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching views after the activity is
        // gone.
        stopDown();
    }

    /**
     * A link span for the agreement text: type 0 opens the register agreement and any other value
     * opens the privacy policy, and it draws as unstyled blue text.
     */
    class ProtocolFontClick extends ClickableSpan {

        private int type;

        ProtocolFontClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginCodeActivity.this, ProtocolActivity.class);
            intent.putExtra("request_data", type == 0 ? ProtocolActivity.PROTOCOL_REGISTER : ProtocolActivity.PROTOCOL_PRIVATE);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link is drawn in text_blue with the default underline turned off.
            ds.setColor(getResources().getColor(R.color.text_blue));
            ds.setUnderlineText(false);
        }
    }

}
