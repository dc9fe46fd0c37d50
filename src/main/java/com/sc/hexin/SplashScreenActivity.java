/*
 * Launch screen that chooses the next screen and offers an in-app update when the server reports a
 * newer build. If the "app_private" flag is unset it routes on at once; otherwise it shows a
 * progress indicator, asks HeXinNetworkManager for version info and compares the server
 * versionCode with the installed one. An update leads from the dialog through a storage permission
 * request, a download with progress, and an install intent; results for a second request code lead
 * to installApk as well. Skipping or cancelling the update, or a failed version check, ends in
 * to(), which opens GuideActivity or MainActivity according to the "app_install" flag and finishes
 * this activity.
 */
package com.sc.hexin;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.entity.VersionEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.model.OnDownloadProgressListener;
import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.AlertDialogManager;
import com.sc.hexin.tool.utill.FileUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.SharedPreferenceUtils;
import com.sc.hexin.tool.utill.ToastUtil;

import java.io.File;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Request code for the storage permission asked before downloading; results for COMMON_CODE
     * lead to installApk instead.
     */
    private static final int REQUEST_CODE = 0X65;
    private static final int COMMON_CODE = 0X66;
    /**
     * Absolute path of the downloaded APK, set in the download success callback; installApk does
     * nothing until it is set.
     */
    private String mInstallUrl;
    /**
     * Download URL from the version response, kept so downloadApk can still run later from the
     * permission callback.
     */
    private String mUrl;
    private AlertDialog alertDialog;
    /**
     * Dialog progress views, null until an update dialog is built, which is why the download
     * callbacks check them for null.
     */
    private LinearLayout linearLayout;
    private ProgressBar progressBar;
    private TextView progressTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_activity);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarDarkTheme(this, true);

        // When the flag has never been stored, the default false routes on without any version
        // check.
        if (!SharedPreferenceUtils.getInstance().getBoolean("app_private", "app_private_data", false)) {
            to();
            return;
        }

        // Both version callbacks close this indicator before routing on.
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().version(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                ProgressManagerKit.getInstance().close();
                VersionEntity entity = (VersionEntity) object;
                PackageInfo info = HeXinNetworkManager.getInstance().getPackageInfo();

                // With either side missing there is nothing to compare, so the app just continues.
                if (entity == null || info == null) {
                    to();
                    return;
                }

                mUrl = entity.getVersionUrl();
                // Only a strictly greater server code offers the update: server 12 against
                // installed 11 shows the dialog, while 11 against 11 routes on.
                if (entity.getVersionCode() > info.versionCode) {
                    alertDialog = AlertDialogManager.buildWindow(SplashScreenActivity.this, R.layout.version_window);
                    TextView explain = alertDialog.findViewById(R.id.version_explain);
                    TextView cancel = alertDialog.findViewById(R.id.version_cancel);
                    TextView confirm = alertDialog.findViewById(R.id.version_confirm);
                    linearLayout = alertDialog.findViewById(R.id.version_progress_background);
                    progressBar = alertDialog.findViewById(R.id.version_progress);
                    progressTextView = alertDialog.findViewById(R.id.version_progress_tv);

                    // Status 1 makes the update mandatory: the dialog cannot be dismissed and
                    // cancel is hidden, leaving confirm as the only way forward.
                    if (entity.getStatus() == 1) {
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        cancel.setVisibility(View.GONE);
                    }

                    String content = entity.getContent();
                    // Drops one leading newline from the server text so the explanation does not
                    // open with a blank line; only the first is removed.
                    if (content.startsWith("\n")) content = content.substring(1);
                    explain.setText(content);

                    cancel.setOnClickListener(v -> {
                        alertDialog.dismiss();
                        to();
                    });

                    confirm.setOnClickListener(v -> {
                        // Disabled to stop repeated downloads; the download error callback enables
                        // it again.
                        confirm.setEnabled(false);
                        String[] permissions = PermissionManagerKit.getInstance().checkReadWritePermission(SplashScreenActivity.this);
                        // An empty array means read and write storage are already granted, so the
                        // download starts at once; otherwise the answer comes back in
                        // onRequestPermissionsResult under REQUEST_CODE.
                        if (permissions.length == 0) {
                            downloadApk();
                        } else {
                            PermissionManagerKit.getInstance().requestPermission(SplashScreenActivity.this, permissions, REQUEST_CODE);
                        }
                    });
                } else {
                    to();
                }
            }

            @Override
            public void onError(int Code) {
                ProgressManagerKit.getInstance().close();
                to();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE) {
            // A result above zero is taken as a denial, and the screen closes without routing on.
            int code = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
            if (code > 0) {
                ToastUtil.shortToast("存储权限获取失败");
                finish();
            } else {
                downloadApk();
            }
        } else if (requestCode == COMMON_CODE) {
            int code = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
            // Only 0 counts as granted here; anything else closes the screen.
            if (code == 0) {
                installApk();
            } else {
                ToastUtil.shortToast("安装权限获取失败");
                finish();
            }
        }
    }

    private void downloadApk() {
        // Without a URL from the version response nothing is downloaded and the dialog stays as it
        // is.
        if (TextUtils.isEmpty(mUrl)) return;

        HeXinNetworkManager.getInstance().downloadFile(mUrl, HeXinContents.DIR_DOWNLOAD, new OnDownloadProgressListener() {
            @Override
            public void onProgress(float progress) {
                // Progress is a fraction: the bar receives progress*10000 and the label
                // progress*100, so 0.4567 sets the bar to 4567 and the text to "45%" after
                // truncation.
                if (linearLayout != null && linearLayout.getVisibility() != View.VISIBLE)
                    linearLayout.setVisibility(View.VISIBLE);
                if (progressBar != null) progressBar.setProgress((int) (progress * 10000));
                if (progressTextView != null)
                    progressTextView.setText((int) (progress * 100) + "%");
            }

            @Override
            public void onSuccess(File file) {
                // Stored before installing so a later install permission grant can call installApk
                // with the same path.
                mInstallUrl = file.getAbsolutePath();
                if (TextUtils.isEmpty(mInstallUrl)) return;
                if (alertDialog != null) alertDialog.dismiss();
                installApk();
            }

            @Override
            public void onError(String error) {
                ToastUtil.shortToast("下载失败，请稍后重试！");
                // Enables confirm again so the user can retry the download.
                if (alertDialog != null) alertDialog.findViewById(R.id.version_confirm).setEnabled(true);
            }
        });
    }

    private void installApk() {
        if (TextUtils.isEmpty(mInstallUrl)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri data = FileUtils.getUriFromPath(mInstallUrl);

            // From API 24 the installer is granted read access to the URI returned by FileUtils.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast("应用安装失败!");
            finish();
        }
    }

    private void to() {
        // The default true sends a launch with no stored "app_install" value to GuideActivity;
        // once it is false, MainActivity opens.
        startActivity(SharedPreferenceUtils.getInstance().getBoolean("app_install", "app_install_data", true) ? new Intent(SplashScreenActivity.this, GuideActivity.class) : new Intent(SplashScreenActivity.this, MainActivity.class));
        // Finishing takes the splash off the back stack, so pressing back on the next screen does
        // not return here.
        finish();
    }
}
