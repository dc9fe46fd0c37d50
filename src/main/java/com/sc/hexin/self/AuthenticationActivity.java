/*
 * Lets the user submit real-name verification: name, ID number and photos of both sides of an ID
 * card. On creation loadData fetches the current record and pre-fills the form. For states 1 and 2
 * it shows the record read-only and hides the submit button. Tapping a photo goes through
 * openCamera, which may first request the camera permission and resume in
 * onRequestPermissionsResult using mCameraType. The photo path comes back in onActivityResult
 * under the request code of its side. commit checks the inputs and both paths before sending them.
 */
package com.sc.hexin.self;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.camera.CameraActivity;
import com.sc.hexin.tool.entity.UserEntity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.PermissionManagerKit;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证：读取当前认证记录（data {auth, name, idCard, front, back}，auth 同 UserEntity：1 审核中、2 已认证），
 * 输入姓名、身份证号，用 CameraActivity 拍摄身份证正反面后提交。提交成功返回 RESULT_OK。
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private TextView stateTextView;
    private EditText nameEditText;
    private EditText idCardEditText;
    private ImageView frontImageView;
    private ImageView backImageView;
    private TextView button;

    /**
     * Local file paths returned by CameraActivity; both must be non-empty before commit sends
     * anything.
     */
    private String mFrontPath, mBackPath;
    // 等待相机权限时要拍的一面（CameraActivity.IDCARD_FRONT / IDCARD_BACK）
    private int mCameraType;

    @Override
    protected int getLayoutId() {
        return R.layout.auth_activity;
    }

    @Override
    protected void initView() {
        stateTextView = findViewById(R.id.auth_state);
        nameEditText = findViewById(R.id.auth_name);
        idCardEditText = findViewById(R.id.auth_id_card);
        frontImageView = findViewById(R.id.auth_front);
        backImageView = findViewById(R.id.auth_back);
        button = findViewById(R.id.auth_button);

        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        button.setOnClickListener(this);

        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_front:
                openCamera(CameraActivity.IDCARD_FRONT);
                break;
            case R.id.auth_back:
                openCamera(CameraActivity.IDCARD_BACK);
                break;
            case R.id.auth_button:
                commit();
                break;
        }
    }

    private void openCamera(int type) {
        // Stored before the permission check so that the retry after a grant knows which side to
        // shoot.
        mCameraType = type;
        // checkPermission returns the permissions still missing; an empty array means the camera
        // can open right away.
        String[] permissions = PermissionManagerKit.getInstance().checkPermission(this, new String[]{Manifest.permission.CAMERA});
        if (permissions.length > 0) {
            PermissionManagerKit.getInstance().requestPermission(this, permissions, COMMON_REQUEST_CODE);
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.CAMERA_REQUEST_DATA, type);
        // The side constant doubles as the request code, which is how onActivityResult tells front
        // from back.
        startActivityForResult(intent, type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == COMMON_REQUEST_CODE) {
            // A result of 0 is treated as granted and reopens the camera for the stored side;
            // anything else shows a toast and the camera stays closed.
            if (PermissionManagerKit.getInstance().checkEnablePermission(grantResults) == 0) {
                openCamera(mCameraType);
            } else {
                ToastUtil.shortToast(getString(R.string.err_permission));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot or a result without an intent keeps the previous photo and path.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra(CameraActivity.CAMERA_RESULT_DATA);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Request codes other than the two side constants fall through and are ignored.
        if (requestCode == CameraActivity.IDCARD_FRONT) {
            mFrontPath = path;
            GlideEngine.loadImage(path, frontImageView);
        } else if (requestCode == CameraActivity.IDCARD_BACK) {
            mBackPath = path;
            GlideEngine.loadImage(path, backImageView);
        }
    }

    private void commit() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String name = nameEditText.getText().toString().trim();
        String idCard = idCardEditText.getText().toString().trim();
        // Checks run in the order name, ID number, photos, and only the first one that fails is
        // shown.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.shortToast(getString(R.string.auth_name_empty));
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.shortToast(getString(R.string.auth_id_card_empty));
            return;
        }
        if (TextUtils.isEmpty(mFrontPath) || TextUtils.isEmpty(mBackPath)) {
            ToastUtil.shortToast(getString(R.string.auth_photo_empty));
            return;
        }
        // The button stays disabled until the callback, which re-enables it on every outcome, so
        // the form cannot be sent twice at once.
        button.setEnabled(false);
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().authentication(name, idCard, mFrontPath, mBackPath, code -> {
            ProgressManagerKit.getInstance().close();
            button.setEnabled(true);
            if (code == HeXinContents.RESPONSE_SUCCESS) {
                ToastUtil.success(getString(R.string.auth_success));
                // RESULT_OK tells the screen that opened this one that a submission went through.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.warn(getString(R.string.auth_fail));
            }
        });
    }

    /**
     * 读取当前认证状态；审核中或已认证时只显示记录，不能再次提交
     */
    private void loadData() {
        HeXinNetworkManager.getInstance().getAuthentication(new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                // An empty payload stops here and leaves the state label and the form as laid out.
                String json = HeXinNetworkManager.getInstance().toJson(data);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(json);
                    // A throwaway UserEntity is used only to turn the auth code into display text
                    // through getAuthStr.
                    UserEntity entity = new UserEntity();
                    entity.setAuth(root.optInt("auth"));
                    stateTextView.setText(entity.getAuthStr(AuthenticationActivity.this));
                    stateTextView.setVisibility(View.VISIBLE);
                    String name = root.optString("name");
                    String idCard = root.optString("idCard");
                    // The literal text null is skipped as well, because optString yields it when
                    // the field holds a JSON null.
                    if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, "null")) {
                        nameEditText.setText(name);
                    }
                    if (!TextUtils.isEmpty(idCard) && !TextUtils.equals(idCard, "null")) {
                        idCardEditText.setText(idCard);
                    }
                    // Only states 1 and 2 show the stored photos and lock every input; any other
                    // state, such as 0, leaves the form open for a new submission.
                    if (entity.getAuth() == 1 || entity.getAuth() == 2) {
                        String front = root.optString("front");
                        String back = root.optString("back");
                        if (!TextUtils.isEmpty(front) && !TextUtils.equals(front, "null")) {
                            GlideEngine.loadImage(front, frontImageView);
                        }
                        if (!TextUtils.isEmpty(back) && !TextUtils.equals(back, "null")) {
                            GlideEngine.loadImage(back, backImageView);
                        }
                        nameEditText.setEnabled(false);
                        idCardEditText.setEnabled(false);
                        frontImageView.setEnabled(false);
                        backImageView.setEnabled(false);
                        button.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; fields already filled before it stay.
                    e.printStackTrace();
                }
            }

            // Errors leave the form as it was and still editable.
            @Override
            public void onError(int code) {

            }
        });
    }
}
