/*
 * First-run guide screen: it shows guide_activity under a translucent status bar with dark icons,
 * and its start button saves false for app_install through SharedPreferenceUtils, opens
 * MainActivity and closes itself.
 */
package com.sc.hexin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;

/**
 * 首次安装引导页：SplashScreenActivity 在 app_install 为真时打开。
 * 点击“立即体验”后把 app_install 记为 false（之后启动直接进入主页），再进入 MainActivity。
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarDarkTheme(this, true);

        TextView startTextView = findViewById(R.id.guide_start);
        startTextView.setOnClickListener(v -> {
            // Saved before leaving, so the flag is already false when the next launch reads it,
            // even if the app is killed right after.
            SharedPreferenceUtils.getInstance().putBoolean("app_install", "app_install_data", false);
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            // finish removes the guide from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        });
    }
}
