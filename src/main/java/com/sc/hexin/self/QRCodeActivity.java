/*
 * Shows the signed-in user's referral code as a QR image and lets the user share it to a WeChat
 * chat or save it to storage. The QR bitmap is generated once in initView from the referral URL.
 * Sharing and saving both snapshot the whole code container view rather than the raw QR bitmap, so
 * any surrounding layout is included in the image. Saving first checks the storage write
 * permission and, if it is missing, waits for the permission result before saving.
 */
package com.sc.hexin.self;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.zxing.util.CodeUtils;
import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.statusar.StatusBarUtil;
import com.sc.hexin.tool.utill.FileUtils;
import com.sc.hexin.tool.utill.OpenManagerKit;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.utill.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout codeBackground, wxBackground, saveBackground;
    private ImageView imageView;

    /**
     * Read when the screen is created, so it carries the referral code of the user signed in now.
     */
    private final String QR_URL =
            "https://wx.app.example/appSmH5/register.html?recommend=" + HeXinKit.getReferralCode() + "&typeId=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent with dark icons and the root view does not reserve
        // space for it, so the layout draws underneath.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qr_code_activity;
    }

    @Override
    protected void initView() {
        codeBackground = findViewById(R.id.qr_code_background);
        wxBackground = findViewById(R.id.qr_code_wx);
        saveBackground = findViewById(R.id.qr_code_save);
        imageView = findViewById(R.id.qr_code_content);
        // The QR side length is 180 dp converted to pixels for the current screen; if no bitmap
        // comes back, the image view is left as it is.
        Bitmap bitmap = CodeUtils.createQRCode(QR_URL, ScreenUtil.dp2px(180));
        if (null != bitmap)
            imageView.setImageBitmap(bitmap);

        wxBackground.setOnClickListener(this);
        saveBackground.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_code_wx:
                // The drawing cache is enabled and rebuilt so the snapshot reflects the container
                // as it is currently drawn.
                codeBackground.setDrawingCacheEnabled(true);
                codeBackground.buildDrawingCache();
                // A copy of the cached bitmap is shared, so the view's own cache is not handed to
                // the share call.
                Bitmap bitmap = Bitmap.createBitmap(codeBackground.getDrawingCache());
                if (bitmap == null)
                    return;
                // The session scene sends the image to a single WeChat chat.
                OpenManagerKit.getInstance().shareImgToWx(SendMessageToWX.Req.WXSceneSession, bitmap);
                break;
            case R.id.qr_code_save:
                // checkPermission returns the permissions still missing; an empty array means
                // saving can go ahead at once.
                String[] permissions =
                        PermissionManagerKit.getInstance().checkPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                if (permissions.length > 0) {
                    PermissionManagerKit.getInstance().requestPermission(this, permissions, COMMON_REQUEST_CODE);
                } else save();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saves only for this screen's request code and when the grant check returns 0, meaning no
        // permission was denied.
        if (requestCode == COMMON_REQUEST_CODE && PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0) {
            save();
        }
    }

    private void save() {
        codeBackground.setDrawingCacheEnabled(true);
        codeBackground.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(codeBackground.getDrawingCache());
        if (bitmap == null)
            return;
        // The snapshot goes into the download directory; an empty path means the write did not
        // succeed.
        String absolutePath = FileUtils.saveBitmap(HeXinContents.DIR_DOWNLOAD, bitmap);
        if (!TextUtils.isEmpty(absolutePath)) {
            ToastUtil.shortToast(String.format("二维码已保存至：%s", absolutePath));
        } else ToastUtil.shortToast("保存失败");
    }

}
