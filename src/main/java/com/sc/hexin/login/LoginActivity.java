/*
 * Signs a user in either with phone and password, or by requesting a verification code and handing
 * off to the code-entry screen. The path is chosen by whether the password panel is visible. The
 * two switch links change that visibility and relabel the main button, and initEnabled recomputes
 * whether the button can be pressed. A successful password login stores the returned token,
 * registers a push alias and closes the screen, optionally opening the main screen first. The
 * agreement checkbox must be ticked before either path proceeds, and the agreement text carries
 * two clickable spans that open the protocol screen.
 */
package com.sc.hexin.login;

import android.content.Intent;
import android.graphics.Color;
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
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.RegularUtil;
import com.sc.hexin.tool.utill.ToastUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView registerTextView;
    private TextView pwdTextView;
    private EditText phoneEditText;
    private ImageView clearImageView;
    private LinearLayout passwordBackground;
    private EditText passwordEditText;
    private ImageView visibleImageView;
    private TextView loginButton;
    private TextView codeTextView;
    private TextView passwordTextView;
    private ImageView protocolImageView;
    private TextView protocolTextView;

    /**
     * Sequence number passed to JPush with the alias, used to match the SDK's result callback to
     * this request.
     */
    private static final int MSG_SET_ALIAS = 101;
    /**
     * From the boolean "request_data" extra; when true, a password login opens MainActivity before
     * finishing, and the code path forwards it to the code screen as "start".
     */
    private boolean isStart;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        registerTextView = findViewById(R.id.login_title_register);
        pwdTextView = findViewById(R.id.login_title_pwd);
        phoneEditText = findViewById(R.id.login_phone_input);
        clearImageView = findViewById(R.id.login_phone_input_clear);
        passwordBackground = findViewById(R.id.login_password);
        passwordEditText = findViewById(R.id.login_password_input);
        visibleImageView = findViewById(R.id.login_password_visible);
        loginButton = findViewById(R.id.login_button);
        codeTextView = findViewById(R.id.login_switch_code);
        passwordTextView = findViewById(R.id.login_switch_password);
        protocolImageView = findViewById(R.id.login_protocol_iv);
        protocolTextView = findViewById(R.id.login_protocol_tv);

        isStart = getIntent().getBooleanExtra("request_data", false);

        clearImageView.setOnClickListener(this);
        visibleImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeTextView.setOnClickListener(this);
        passwordTextView.setOnClickListener(this);
        protocolImageView.setOnClickListener(this);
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
                // Re-evaluated on every phone edit so the button follows the current mode's rules.
                initEnabled();
            }
        });
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Password edits matter only in password mode, but initEnabled checks the mode
                // itself.
                initEnabled();
            }
        });
        // With the icon starting unselected, this first toggle masks the password.
        initTransformationMethod();
        SpannableString userSpan = new SpannableString(getString(R.string.protocol_user));
        SpannableString priSpan = new SpannableString(getString(R.string.protocol_private));
        // The span index picks the document: 0 maps to PROTOCOL_REGISTER and 1 to PROTOCOL_PRIVATE
        // in ProtocolFontClick; each span covers its whole string.
        userSpan.setSpan(new ProtocolFontClick(0), 0, userSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priSpan.setSpan(new ProtocolFontClick(1), 0, priSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Builds the sentence as prefix, user span, joiner and private span, so each span stays on
        // its own words.
        protocolTextView.setText(getString(R.string.protocol));
        protocolTextView.append(userSpan);
        protocolTextView.append(getString(R.string.protocol_and));
        protocolTextView.append(priSpan);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight stops a coloured box showing over a tapped span.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Password mode needs a valid phone and a password of at least 6 characters, so "abc12" (5)
     * keeps the button disabled; code mode needs only a valid phone.
     */
    private void initEnabled() {
        String phone = phoneEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        if (passwordBackground.getVisibility() == View.VISIBLE) {
            loginButton.setEnabled(RegularUtil.getInstance().isPhone(phone) && !TextUtils.isEmpty(phone) && password.length() >= 6);
        } else {
            loginButton.setEnabled(RegularUtil.getInstance().isPhone(phone));
        }
    }

    /**
     * The icon's selected state is the visibility flag: unselected switches to masked text with
     * the gone icon, and selected switches to plain text with the visible icon.
     */
    private void initTransformationMethod() {
        if (!visibleImageView.isSelected()) {
            visibleImageView.setSelected(true);
            visibleImageView.setImageResource(R.drawable.login_gone);
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            visibleImageView.setSelected(false);
            visibleImageView.setImageResource(R.drawable.login_visible);
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        //设置光标位置
        passwordEditText.setSelection(passwordEditText.getText().toString().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_phone_input_clear:
                phoneEditText.setText("");
                clearImageView.setVisibility(View.INVISIBLE);
                break;
            case R.id.login_password_visible:
                initTransformationMethod();
                break;
            case R.id.login_button:
                // The agreement check comes first, so with the box unticked even a valid phone
                // only gets this warning.
                if (!protocolImageView.isSelected()) {
                    ToastUtil.warn("请阅读并同意用户协议及隐私政策！");
                    return;
                }
                String phone = phoneEditText.getText().toString();
                if (!RegularUtil.getInstance().isPhone(phone)) {
                    ToastUtil.warn("手机号为空或不正确！");
                    return;
                }
                // Password panel visibility is the mode flag: visible means password login, and
                // hidden means request a code.
                if (passwordBackground.getVisibility() == View.VISIBLE) {
                    String password = passwordEditText.getText().toString();
                    // An empty password exits with no message; the enabled rule, which needs at
                    // least 6 characters, normally keeps the button from firing here.
                    if (TextUtils.isEmpty(password)) {
                        return;
                    }
                    ProgressManagerKit.getInstance().start(this);
                    HeXinNetworkManager.getInstance().login(phone, password, new OnCommonCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // The progress dialog is closed before parsing, so a null entity
                            // returns with the dialog gone and the screen still open.
                            ProgressManagerKit.getInstance().close();
                            LoginEntity entity = HeXinNetworkManager.getInstance().getEntity(object, LoginEntity.class);
                            if (entity == null) {
                                return;
                            }
                            UserEntity userEntity = new UserEntity();
                            userEntity.setToken(entity.getToken());
                            // A fresh UserEntity carrying only the token is handed to
                            // HeXinKit.refresh.
                            HeXinKit.refresh(userEntity);

                            //推送
                            JPushInterface.setAlias(getApplicationContext(), MSG_SET_ALIAS, entity.getJpushAlias());

                            // The main screen is launched only when isStart is set; otherwise
                            // finishing returns to whatever opened this screen.
                            if (isStart) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                            finish();
                        }

                        @Override
                        public void onError(int code) {
                            ProgressManagerKit.getInstance().close();
                            ToastUtil.warn("手机号或密码错误！");
                        }
                    });
                } else {
                    ProgressManagerKit.getInstance().start(this);
                    // Type 3 matches the forget-password screen; on success the code screen opens
                    // with the phone and isStart, and this screen stays open beneath it.
                    HeXinNetworkManager.getInstance().getCode(phone, 3, code -> {
                        ProgressManagerKit.getInstance().close();
                        if (code == HeXinContents.RESPONSE_SUCCESS) {
                            Intent intent = new Intent(LoginActivity.this, LoginCodeActivity.class);
                            intent.putExtra("start", isStart);
                            intent.putExtra("request_data", phone);
                            startActivity(intent);
                        } else {
                            ToastUtil.warn("验证码获取失败，请稍后再试！");
                        }
                    });
                }
                break;
            case R.id.login_switch_code:
                // Code mode hides the password panel, its switch link and its title, and shows the
                // register title. It relabels the other link as the password switch and the button
                // as send, and initEnabled then drops the password rule.
                passwordBackground.setVisibility(View.GONE);
                codeTextView.setVisibility(View.GONE);
                pwdTextView.setVisibility(View.GONE);
                registerTextView.setVisibility(View.VISIBLE);
                passwordTextView.setText(getString(R.string.login_password));
                loginButton.setText(getString(R.string.login_send));
                initEnabled();
                break;
            case R.id.login_switch_password:
                // The link's label is its state: while it reads login_forget, set when password
                // mode is shown, a tap opens the reset screen with the typed phone instead of
                // switching modes.
                if (TextUtils.equals(passwordTextView.getText(), getString(R.string.login_forget))) {
                    Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                    intent.putExtra("request_data", phoneEditText.getText().toString());
                    startActivity(intent);
                    return;
                }
                // Password mode reverses the code-mode changes and relabels the link, so the next
                // tap on it opens the reset screen.
                registerTextView.setVisibility(View.GONE);
                pwdTextView.setVisibility(View.VISIBLE);
                passwordBackground.setVisibility(View.VISIBLE);
                codeTextView.setVisibility(View.VISIBLE);
                passwordTextView.setText(getString(R.string.login_forget));
                loginButton.setText(getString(R.string.login_button));
                initEnabled();
                break;
            case R.id.login_protocol_iv:
                // The login check reads the checkbox's selected state; the image only mirrors it.
                if (!protocolImageView.isSelected()) {
                    protocolImageView.setImageResource(R.drawable.login_choose_press);
                    protocolImageView.setSelected(true);
                } else {
                    protocolImageView.setImageResource(R.drawable.login_choose_normal);
                    protocolImageView.setSelected(false);
                }
                break;
        }
    }

    /**
     * A clickable agreement link: type 0 opens the PROTOCOL_REGISTER document and any other value
     * opens PROTOCOL_PRIVATE, with the text drawn blue and without an underline.
     */
    class ProtocolFontClick extends ClickableSpan {
        private int type;

        ProtocolFontClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
            intent.putExtra("request_data", type == 0 ? ProtocolActivity.PROTOCOL_REGISTER : ProtocolActivity.PROTOCOL_PRIVATE);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Calling super first keeps the default link styling, after which the colour and
            // underline are overridden.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.text_blue));
            ds.setUnderlineText(false);
        }
    }
}
