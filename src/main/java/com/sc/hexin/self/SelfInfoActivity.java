/*
 * Profile screen: it shows the user cached in HeXinKit with a masked phone number and lets the
 * user change the avatar or nickname, open real-name verification or open the QR code screen. An
 * avatar change runs from the storage permission to the image pick, path lookup, upload and then
 * update. A nickname change goes from a reused input dialog into update. update sends a nickname
 * together with the avatar held in mEntity and, on a success code, finishes with RESULT_OK so that
 * SelfFragment reloads its header.
 */
package com.sc.hexin.self;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.entity.FileEntity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.AlertDialogManager;
import com.sc.hexin.tool.utill.FileUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ProgressManagerKit;

public class SelfInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView pictureImageView;
    private TextView idTextView;
    private TextView nickTextView;
    private TextView nameTextView;
    private TextView roleTextView;
    private TextView recommendedTextView;

    /**
     * Built on the first nickname tap and reused afterwards, so its listeners are attached only
     * once.
     */
    private AlertDialog mAlertDialog;

    private TextView phoneTextView;
    private RelativeLayout qrCodeBackground;

    /**
     * User read from HeXinKit in initView. The avatar flow writes its avatar, and update reads it.
     * When it is null, the real-name tap and update both stop early.
     */
    private UserEntity mEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.self_info_activity;
    }

    @Override
    protected void initView() {
        pictureImageView = findViewById(R.id.self_info_picture);
        idTextView = findViewById(R.id.self_info_id);
        nickTextView = findViewById(R.id.self_info_nick);
        nameTextView = findViewById(R.id.self_info_name);
        phoneTextView = findViewById(R.id.self_info_phone);
        roleTextView = findViewById(R.id.self_info_role);
        qrCodeBackground = findViewById(R.id.self_info_qr);
        recommendedTextView = findViewById(R.id.self_info_recommended);

        mEntity = HeXinKit.getUserEntity();
        if (mEntity != null) {
            // 基本信息
            GlideEngine.loaderCircle(mEntity.getAvatar(), pictureImageView);
            idTextView.setText(mEntity.getId());
            nickTextView.setText(mEntity.getUsername());
            nameTextView.setText(mEntity.getAuthStr(this));
            if (!TextUtils.isEmpty(mEntity.getMobile())) {
                String mobile = mEntity.getMobile();
                // Keeps the first four and last four characters; for example, 12345678901 becomes
                // 1234****8901.
                phoneTextView.setText(mobile.substring(0, 4) + "****" + mobile.substring(mobile.length() - 4));
            }
            roleTextView.setText(mEntity.getRole());
            recommendedTextView.setText(mEntity.getRecommend());
        }

        pictureImageView.setOnClickListener(this);
        nickTextView.setOnClickListener(this);
        nameTextView.setOnClickListener(this);
        qrCodeBackground.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.self_info_picture:
                // 更新头像
                String[] permission = PermissionManagerKit.getInstance().checkPermission(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                // COMMON_REQUEST_CODE is shared by the storage-permission request and the image pick,
                // and each result handler checks its own callback.
                if (permission != null && permission.length > 0) {
                    PermissionManagerKit.getInstance().requestPermission(this, permission, COMMON_REQUEST_CODE);
                    return;
                }

                // The picked image comes back in onActivityResult under the same request code.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, COMMON_REQUEST_CODE);
                break;
            case R.id.self_info_nick:
                // 更新昵称
                if (mAlertDialog == null) {
                    mAlertDialog = AlertDialogManager.buildWindow(this, R.layout.self_info_update_window);
                    Window window = mAlertDialog.getWindow();
                    window.setGravity(Gravity.CENTER);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    EditText inputEditText = mAlertDialog.findViewById(R.id.self_info_update_input);
                    TextView cancelTextView = mAlertDialog.findViewById(R.id.self_info_update_cancel);
                    TextView confirmTextView = mAlertDialog.findViewById(R.id.self_info_update_confirm);

                    //========监听==========
                    // 窗口关闭时清空输入
                    mAlertDialog.setOnDismissListener(dialog -> inputEditText.setText(""));
                    //取消
                    cancelTextView.setOnClickListener(v1 -> mAlertDialog.dismiss());
                    //确定
                    confirmTextView.setOnClickListener(v1 -> {
                        mAlertDialog.dismiss();
                        String input = inputEditText.getText().toString();
                        // Empty input closes the dialog without a request; any other text goes to
                        // update, which compares it with the current nickname.
                        if (TextUtils.isEmpty(input)) {
                            return;
                        }
                        update(input);
                    });
                }
                mAlertDialog.show();
                break;
            case R.id.self_info_name:
                // 更新实名认证
                if (mEntity == null || mEntity.getAuth() == 2) {
                    return;
                }

                startActivity(new Intent(this, AuthenticationActivity.class));
                break;
            case R.id.self_info_qr:
                // 我的二维码
                startActivity(new Intent(this, QRCodeActivity.class));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == COMMON_REQUEST_CODE) {
            int result = PermissionManagerKit.getInstance().checkEnablePermission(grantResults);
            // On a grant the picker opens with the same intent as onClick; on a refusal nothing is
            // shown.
            if (result == 0) {
                // 打开相册功能
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, COMMON_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMON_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 获取相册
            Uri imageUri = data.getData();
            if (imageUri == null) {
                return;
            }

            // 获取绝对地址
            String path = FileUtils.getPath(this, imageUri);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The local path is shown right away as a preview. In the cached user it is replaced by
            // the uploaded URL once the upload succeeds, or by the earlier avatar if it fails.
            String avatar = mEntity.getAvatar();
            mEntity.setAvatar(path);
            GlideEngine.loaderCircle(path, pictureImageView);

            // 上传文件
            ProgressManagerKit.getInstance().start(this);
            HeXinNetworkManager.getInstance().uploaderFile(path, new OnCommonCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The progress view is closed first in both callbacks. A null result or an
                    // error puts the earlier avatar back into mEntity.
                    ProgressManagerKit.getInstance().close();

                    FileEntity fileEntity = (FileEntity) object;
                    if (fileEntity == null) {
                        mEntity.setAvatar(avatar);
                        return;
                    }

                    mEntity.setAvatar(fileEntity.getUrl());
                    // Passing null means update stops only if the cached username is itself null;
                    // otherwise it sends a null name with the new avatar URL.
                    update(null);
                }

                @Override
                public void onError(int error) {
                    ProgressManagerKit.getInstance().close();
                    mEntity.setAvatar(avatar);
                }
            });
        }
    }

    /**
     * 更新个人基本信息
     *
     * @param username 用户名
     */
    private void update(String username) {
        // No request is made without a user or when the name equals the current one; for example,
        // confirming the unchanged nickname sends nothing.
        if (mEntity == null || TextUtils.equals(mEntity.getUsername(), username)) {
            return;
        }

        if (TextUtils.equals(mEntity.getUsername(), username)) {
            return;
        }

        // 更新用户基本信息
        HeXinNetworkManager.getInstance().updateUserInfo(username, mEntity.getAvatar(), code -> {
            if (code == HeXinContents.RESPONSE_SUCCESS) {
                // RESULT_OK is what SelfFragment waits for under COMMON_REQUEST_CODE to reload the header;
                // other codes keep this screen open.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

}
