/*
 * Walks the user through setting or changing a six-digit payment password in three panels: the
 * phone panel sends a verification code, the code panel collects it while a resend countdown runs,
 * and the input panel takes the new password twice. The verification code received from the custom
 * input is kept in mCode and sent along with the password, so the password request depends on the
 * code step having finished first. The countdown timer is shared state: it is restarted by each
 * successful send and cancelled when the screen is destroyed.
 */
package com.sc.hexin.self;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.CustomPasswordInputView;

/**
 * Which panel is visible is the only record of progress; the listeners below hide one panel and
 * show the next.
 */
public class PaymentPasswordActivity extends BaseActivity implements View.OnClickListener {

    private StatusBarLayout barLayout;
    private LinearLayout codeBackground, inputBackground, phoneBackground;
    private ImageView pwdImageView, confirmImageView;
    private EditText pwdEditText, confirmEditText, phoneEditText;
    private TextView phoneTextView, sendTextView, button, sendButton;
    private CustomPasswordInputView passwordInputView;

    /**
     * mCode is filled by the code input listener and read when the password is submitted; mPhone
     * comes from the stored account phone.
     */
    private String mCode, mPhone;
    private boolean isUpdate;
    /**
     * Held so it can be cancelled before a new countdown starts and when the screen is destroyed.
     */
    private CountDownTimer downTimer;
    /**
     * Countdown length in seconds, multiplied by 1000 when the timer is built.
     */
    private final int defaultTime = 60;

    @Override
    protected int getLayoutId() {
        return R.layout.payment_password_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.payment_password_bar);

        codeBackground = findViewById(R.id.payment_password_code);
        phoneTextView = findViewById(R.id.payment_password_code_phone);
        sendTextView = findViewById(R.id.payment_password_code_send);
        passwordInputView = findViewById(R.id.payment_password_custom_input);

        inputBackground = findViewById(R.id.payment_password_input);
        pwdEditText = findViewById(R.id.payment_password_input_pwd);
        pwdImageView = findViewById(R.id.payment_password_input_pwd_iv);
        confirmEditText = findViewById(R.id.payment_password_input_confirm);
        confirmImageView = findViewById(R.id.payment_password_input_confirm_iv);
        button = findViewById(R.id.payment_password_input_btn);

        phoneBackground = findViewById(R.id.payment_password_phone);
        phoneEditText = findViewById(R.id.payment_password_phone_tv);
        sendButton = findViewById(R.id.payment_password_phone_send);

        // An empty code still overwrites mCode but keeps the code panel in place; only a non-empty
        // code moves the user on to the password panel.
        passwordInputView.setInputListener(code -> {
            mCode = code;
            if (TextUtils.isEmpty(code))
                return;
            codeBackground.setVisibility(View.GONE);
            inputBackground.setVisibility(View.VISIBLE);
        });

        // Each icon starts unselected, so this first call selects it and masks the field, making
        // both fields start hidden.
        intSelected(pwdImageView, pwdEditText);
        intSelected(confirmImageView, confirmEditText);

        // The flag read through getFlag only chooses which title the status bar shows.
        isUpdate = getFlag(false);
        barLayout.setCenterText(getString(isUpdate ? R.string.setting_security_commitment_press :
                R.string.setting_security_commitment_normal));

        mPhone = HeXinKit.getPhone();
        // With no stored phone, setup stops here: the field stays editable and none of the click
        // listeners below are attached.
        if (TextUtils.isEmpty(mPhone))
            return;
        phoneEditText.setText(mPhone);
        phoneEditText.setSelection(mPhone.length());
        // The phone is shown locked so the code is always sent to the stored number.
        phoneEditText.setEnabled(false);
        phoneEditText.clearFocus();

        phoneTextView.setText(String.format(getString(R.string.setting_payment_phone), mPhone));

        sendButton.setOnClickListener(this);
        sendTextView.setOnClickListener(this);
        button.setOnClickListener(this);

        pwdImageView.setOnClickListener(this);
        confirmImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_password_code_send:
                getCode();
                break;
            case R.id.payment_password_phone_send:
                // Guards against sending a code request without a phone number.
                if (TextUtils.isEmpty(mPhone))
                    return;
                getCode();
                break;
            case R.id.payment_password_input_btn:
                String pwd = pwdEditText.getText().toString();
                String confirm = confirmEditText.getText().toString();
                // Checks run in order: password length, then confirmation length, then equality,
                // so the user sees only the first problem.
                if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
                    ToastUtil.shortToast("请输入6位支付密码");
                    return;
                }
                if (TextUtils.isEmpty(confirm) || confirm.length() != 6) {
                    ToastUtil.shortToast("请再次输入支付密码");
                    return;
                }
                if (!TextUtils.equals(pwd, confirm)) {
                    ToastUtil.shortToast("两次密码不一致");
                    return;
                }
                ProgressManagerKit.getInstance().start(this);
                // mCode comes from the earlier code step and confirm equals pwd at this point;
                // RESULT_OK tells the caller the change succeeded before the screen closes.
                HeXinNetworkManager.getInstance().paymentPassword(mCode, confirm, payCode -> {
                    ProgressManagerKit.getInstance().close();
                    if (payCode == HeXinContents.RESPONSE_SUCCESS) {
                        ToastUtil.success("修改成功");
                        setResult(RESULT_OK);
                        finish();
                    } else ToastUtil.warn("修改失败");
                });
                break;
            case R.id.payment_password_input_pwd_iv:
                intSelected(pwdImageView, pwdEditText);
                break;
            case R.id.payment_password_input_confirm_iv:
                intSelected(confirmImageView, confirmEditText);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopDown();
    }

    /**
     * Toggles one field between masked and plain: a selected icon means masked text, an unselected
     * icon means visible text.
     */
    private void intSelected(ImageView imageView, EditText editText) {
        if (!imageView.isSelected()) {
            imageView.setSelected(true);
            imageView.setImageResource(R.drawable.login_gone);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            imageView.setSelected(false);
            imageView.setImageResource(R.drawable.login_visible);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        editText.setSelection(editText.getText().toString().length());
    }

    private void getCode() {
        ProgressManagerKit.getInstance().start(this);
        // The callback receives a status code; only 200 switches from the phone panel to the code
        // panel and starts the resend countdown.
        HeXinNetworkManager.getInstance().getCode(mPhone, 3, code -> {
            ProgressManagerKit.getInstance().close();
            if (code != 200) {
                // On failure the resend link is made clickable again with its default label so the
                // user can retry.
                sendTextView.setEnabled(true);
                sendTextView.setText(getString(R.string.setting_payment_send));
                ToastUtil.warn("验证码获取失败，请稍后再试！");
            } else {
                phoneBackground.setVisibility(View.GONE);
                codeBackground.setVisibility(View.VISIBLE);
                startDown();
            }
        });
    }

    private void startDown() {
        // Cancels any running timer first so two countdowns never update the same label.
        stopDown();
        sendTextView.setEnabled(false);
        // Runs for 60000 ms, ticking every 1000 ms, with the resend link disabled until onFinish.
        downTimer = new CountDownTimer(defaultTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, for example 45300 ms shows 45.
                sendTextView.setText(String.format(getString(R.string.setting_payment_ing),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendTextView.setEnabled(true);
                sendTextView.setText(getString(R.string.setting_payment_send));
            }
        }.start();
    }

    /**
     * Safe to call repeatedly; clearing the field makes later calls do nothing.
     */
    private void stopDown() {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }
}
