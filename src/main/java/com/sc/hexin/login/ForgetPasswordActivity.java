/*
 * Runs a three-step password reset on one screen: the user enters a phone number, receives and
 * types a verification code, then sets and confirms a new password. send() requests the code and,
 * on success, swaps the phone panel for the code panel and starts a resend countdown. The code
 * input's listener stores the code and swaps in the password panel, and the main button then
 * submits phone, password and code through the network manager. The main button's label doubles as
 * the step flag: while it reads forget_send the button validates the phone and sends a code, and
 * any other label makes it submit the new password.
 */
package com.sc.hexin.login;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.RegularUtil;
import com.sc.hexin.tool.utill.ToastUtil;
import com.sc.hexin.tool.view.CustomPasswordInputView;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private StatusBarLayout barLayout;
    private RelativeLayout phoneBackground;
    private EditText phoneEditText;
    private ImageView clearImageView;
    private LinearLayout codeBackground;
    private TextView tipsTextView;
    private TextView sendTextView;
    private CustomPasswordInputView passwordInputView;
    private LinearLayout passwordBackground;
    private EditText passwordEditText;
    private EditText confirmEditText;
    private ImageView passwordVisibleImageView;
    private ImageView confirmVisibleImageView;
    private TextView titleTextView;
    private TextView button;

    /**
     * The running resend countdown, held so it can be cancelled before a new one starts and when
     * the activity is destroyed.
     */
    private CountDownTimer downTimer;
    /**
     * Countdown length in seconds; startDown multiplies it by 1000 for the timer.
     */
    private int defaultTime = 60;
    /**
     * Captured by send() each time a code is requested, and reused when the new password is
     * submitted.
     */
    private String phone;
    /**
     * Latest value from the code input, including an empty one; submitted together with the new
     * password.
     */
    private String code;

    /**
     * Set from the "update" extra and read only when initView picks the titles.
     */
    private boolean isUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.forget_password_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.forget_bar);
        phoneBackground = findViewById(R.id.forget_phone_background);
        phoneEditText = findViewById(R.id.forget_phone_tv);
        clearImageView = findViewById(R.id.forget_phone_iv);
        codeBackground = findViewById(R.id.forget_code_background);
        tipsTextView = findViewById(R.id.forget_password_phone);
        sendTextView = findViewById(R.id.forget_password_send);
        passwordInputView = findViewById(R.id.forget_code);
        passwordBackground = findViewById(R.id.forget_password_background);
        passwordEditText = findViewById(R.id.forget_password_input);
        confirmEditText = findViewById(R.id.forget_password_confirm);
        passwordVisibleImageView = findViewById(R.id.forget_password_input_visible);
        confirmVisibleImageView = findViewById(R.id.forget_password_confirm_visible);
        titleTextView = findViewById(R.id.forget_title);
        button = findViewById(R.id.forget_password_btn);

        // The send link and the main button in its send state both end up in send().
        sendTextView.setOnClickListener(this);
        button.setOnClickListener(this);
        clearImageView.setOnClickListener(this);
        passwordVisibleImageView.setOnClickListener(this);
        confirmVisibleImageView.setOnClickListener(this);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                clearImageView.setVisibility(TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
                // The label check keeps this watcher from touching the button once it has been
                // relabelled for the password step; before that, the button is enabled only for a
                // valid phone.
                if (TextUtils.equals(button.getText().toString(), getString(R.string.forget_send))) {
                    button.setEnabled(RegularUtil.getInstance().isPhone(content));
                }
            }
        });
        // An empty value only clears the stored code, while a non-empty one hides the code panel,
        // shows the password panel, and relabels and reshows the main button that send() had
        // hidden.
        passwordInputView.setInputListener(content -> {
            code = content;
            if (TextUtils.isEmpty(content)) {
                return;
            }
            titleTextView.setText(getString(R.string.forget_new));
            codeBackground.setVisibility(View.GONE);
            passwordBackground.setVisibility(View.VISIBLE);
            button.setText(getString(R.string.forget_btn));
            button.setVisibility(View.VISIBLE);
        });

        // Phone number passed in by the caller, e.g. whatever the login screen's phone field held.
        String login = getIntent().getStringExtra("request_data");
        // The assignment sits inside the condition: the "update" extra (default false) sets
        // isUpdate and, when true, clears the bar's left text and switches to the change-password
        // titles.
        if (isUpdate = getIntent().getBooleanExtra("update",false)) {
            barLayout.setLeftText(null);
            barLayout.setCenterText("修改密码");
            titleTextView.setText("请输入手机号");
        }
        // Only a value that passes the phone check is prefilled, with the cursor placed at its
        // end; setText also runs the text watcher above, which updates the button.
        if (RegularUtil.getInstance().isPhone(login)) {
            phoneEditText.setText(login);
            phoneEditText.setSelection(login.length());
        }

        // Each call toggles; with the eye icons starting unselected, this first call masks both
        // fields and marks the icons selected.
        initTransformationMethod(passwordEditText, passwordVisibleImageView);
        initTransformationMethod(confirmEditText, confirmVisibleImageView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_password_btn:
                // The same label check as the text watcher decides between requesting a code and
                // submitting the password.
                if (TextUtils.equals(button.getText().toString(), getString(R.string.forget_send))) {
                    send();
                } else {
                    String newPassword = passwordEditText.getText().toString();
                    String confirmPassword = confirmEditText.getText().toString();
                    // Only a lower bound is checked: "12345" (5 chars) is rejected, and "123456"
                    // passes.
                    if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                        ToastUtil.shortToast("请输入6-16位密码");
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
                        ToastUtil.shortToast("请再次输入密码");
                        return;
                    }
                    // Runs after both length checks, so the mismatch toast appears only when each
                    // entry has at least 6 characters.
                    if (!TextUtils.equals(newPassword, confirmPassword)) {
                        ToastUtil.shortToast("两次输入密码不一致");
                        return;
                    }

                    ProgressManagerKit.getInstance().start(this);
                    // The field code is evaluated as the argument; inside the callback, the lambda
                    // parameter code shadows it and holds the response status instead.
                    HeXinNetworkManager.getInstance().forgetPassword(phone, confirmPassword, code, code -> {
                        ProgressManagerKit.getInstance().close();
                        if (code == HeXinContents.RESPONSE_SUCCESS) {
                            ToastUtil.success("操作成功！");
                            // The screen closes only on success; on failure the user stays on the
                            // password step and can retry.
                            finish();
                        } else {
                            ToastUtil.shortToast("操作失败！");
                        }
                    });
                }
                break;
            case R.id.forget_password_confirm_visible:
                initTransformationMethod(confirmEditText, confirmVisibleImageView);
                break;
            case R.id.forget_password_input_visible:
                initTransformationMethod(passwordEditText, passwordVisibleImageView);
                break;
            case R.id.forget_password_send:
                send();
                break;
            case R.id.forget_phone_iv:
                phoneEditText.setText("");
                clearImageView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its ticks stop updating views of a destroyed activity.
        stopDown();
    }

    /**
     * The icon's selected state is the stored visibility flag: unselected switches to masked text
     * with the gone icon, and selected switches to plain text with the visible icon.
     */
    private void initTransformationMethod(EditText editText, ImageView imageView) {
        if (!imageView.isSelected()) {
            imageView.setSelected(true);
            imageView.setImageResource(R.drawable.login_gone);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            imageView.setSelected(false);
            imageView.setImageResource(R.drawable.login_visible);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end of the text after the switch.
        editText.setSelection(editText.getText().toString().length());
    }

    private void send() {
        // Read from the field on every call, including resends made from the code step, where the
        // phone panel is hidden.
        phone = phoneEditText.getText().toString();
        if (RegularUtil.getInstance().isPhone(phone)) {
            // Disabled while the request is in flight to block repeat taps; the callback
            // re-enables it, and on success startDown disables it again for the countdown.
            sendTextView.setEnabled(false);
            ProgressManagerKit.getInstance().start(ForgetPasswordActivity.this);
            // 3 is the code type sent to the server, the same value the login screen passes.
            HeXinNetworkManager.getInstance().getCode(phone, 3, code -> {
                sendTextView.setEnabled(true);
                ProgressManagerKit.getInstance().close();
                if (code == HeXinContents.RESPONSE_SUCCESS) {
                    tipsTextView.setText(String.format(getString(R.string.login_tips), phone));
                    startDown();
                    titleTextView.setText("请输入验证码");
                    phoneBackground.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    codeBackground.setVisibility(View.VISIBLE);
                } else {
                    // On failure only the link is relabelled for resending; the phone step stays
                    // visible.
                    sendTextView.setText(getString(R.string.login_anew_send));
                    ToastUtil.warn("验证码获取失败，请稍后再试！");
                }
            });
        } else {
            ToastUtil.shortToast("请输入正确的手机号");
        }
    }

    private void startDown() {
        // Cancels any earlier timer first, so two countdowns never write the label at once.
        stopDown();
        sendTextView.setEnabled(false);
        // 60 seconds gives a 60000 ms run with a tick every 1000 ms.
        downTimer = new CountDownTimer(defaultTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows 59.
                sendTextView.setText(String.format(getString(R.string.login_down), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendTextView.setEnabled(true);
                sendTextView.setText(getString(R.string.login_anew_send));
            }
        };
        downTimer.start();
    }

    private void stopDown() {
        // Null-guarded because onDestroy also calls this; when called from startDown, the
        // re-enable is undone on the next line there.
        if (sendTextView != null) {
            sendTextView.setEnabled(true);
        }
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }
}
