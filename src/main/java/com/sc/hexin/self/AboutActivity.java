/*
 * Shows the installed app version and an about text loaded from the server. initView binds the
 * views and fills the version line from the package info. It then shows a progress indicator and
 * requests the about data. Both callbacks close the indicator. On success the payload is parsed as
 * a JSON object for its title and content; on error a fallback string is shown.
 */
package com.sc.hexin.self;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们：显示本机版本号，以及服务器返回的介绍（data {title, content}，title 为空时保留默认标题）
 */
public class AboutActivity extends BaseActivity {

    private StatusBarLayout barLayout;
    private TextView versionTextView;
    private TextView contentTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
        barLayout = findViewById(R.id.about_bar);
        versionTextView = findViewById(R.id.about_version);
        contentTextView = findViewById(R.id.about_content);

        // Without package info the version view keeps the text from its layout.
        PackageInfo info = HeXinNetworkManager.getInstance().getPackageInfo();
        if (info != null) {
            versionTextView.setText(String.format(getString(R.string.about_version), info.versionName));
        }

        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().about(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                ProgressManagerKit.getInstance().close();
                // toJson turns the callback payload into a string; an empty result leaves the
                // default title and the content untouched.
                String json = HeXinNetworkManager.getInstance().toJson(data);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(json);
                    // optString returns an empty string for a missing key, so the isEmpty check
                    // covers both absent and blank titles.
                    String title = root.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        barLayout.setCenterText(title);
                    }
                    // A missing content key sets an empty string and clears whatever the layout
                    // showed.
                    contentTextView.setText(root.optString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code) {
                ProgressManagerKit.getInstance().close();
                contentTextView.setText(getString(R.string.about_fail));
            }
        });
    }
}
