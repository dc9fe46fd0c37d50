/*
 * Sends a free-text feedback message and closes on success. onClick trims the input and refuses
 * empty text with a toast. It then hides the keyboard, disables the button and shows progress
 * while the request runs. The callback restores the button and closes the progress, then either
 * finishes with a success toast or stays open with a warning so the text can be sent again.
 */
package com.sc.hexin.self;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

/**
 * 意见反馈：输入内容后提交，服务器返回 200 即提示成功并关闭
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputEditText;
    private TextView button;

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }

    @Override
    protected void initView() {
        inputEditText = findViewById(R.id.feedback_input);
        button = findViewById(R.id.feedback_button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_button) {
            String content = inputEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.shortToast(getString(R.string.feedback_empty));
                return;
            }
            hideInput(inputEditText);
            // The button stays disabled until the callback, so repeated taps cannot send the same
            // text twice.
            button.setEnabled(false);
            ProgressManagerKit.getInstance().start(this);
            HeXinNetworkManager.getInstance().feedback(content, code -> {
                ProgressManagerKit.getInstance().close();
                button.setEnabled(true);
                // Only RESPONSE_SUCCESS counts as sent; any other code keeps the screen open with
                // the typed text.
                if (code == HeXinContents.RESPONSE_SUCCESS) {
                    ToastUtil.success(getString(R.string.feedback_success));
                    finish();
                } else {
                    ToastUtil.warn(getString(R.string.feedback_fail));
                }
            });
        }
    }
}
