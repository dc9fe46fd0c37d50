/*
 * Account deletion screen that asks the server to delete the account and, on success, turns itself
 * into a confirmation page. The isClear flag is set only in the success branch of the writeOff
 * callback. Once set, it switches the button, the toolbar back icon and the hardware back key from
 * their normal behaviour to goHome. goHome clears the stored user, finishes all tracked activities
 * and opens MainActivity.
 */
package com.sc.hexin.self;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.MainActivity;
import com.sc.hexin.R;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.HeXinKit;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.statusar.StatusBarLayout;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ToastUtil;

public class WriteOffActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 注销按钮
     */
    private TextView button;

    /**
     * 标识是否注销成功
     */
    private boolean isClear;

    private ImageView imageView;

    private TextView tipsTextView;

    private LinearLayout contentBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.write_off_activity;
    }

    @Override
    protected void initView() {
        button = findViewById(R.id.write_off_btn);
        StatusBarLayout barLayout = findViewById(R.id.write_off_bar);
        imageView = findViewById(R.id.write_off_icon);
        tipsTextView = findViewById(R.id.write_off_tips);
        contentBackground = findViewById(R.id.write_off_content);

        // Before deletion the toolbar back icon just closes this screen; afterwards it goes home,
        // since the logged-in state no longer holds.
        barLayout.getLeftImageView().setOnClickListener(view ->{
            if (isClear) {
                goHome();
            }else {
                finish();
            }
        });
        button.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // After a successful deletion the back key leads to goHome instead of the default
        // handling, and the method then returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && isClear) {
            goHome();
        }else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * 退出登录、跳转到主页界面
     */
    private void goHome(){
        HeXinKit.clearUserInfo();
        ActivityManagerKit.getInstance().finishAllActivity();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            //注销
            case R.id.write_off_btn:

                if (isClear) {
                    goHome();
                }else {
                    // The button is disabled and a progress dialog shown while the request runs,
                    // so repeated taps cannot send another writeOff until the callback enables it
                    // again.
                    button.setEnabled(false);
                    ProgressManagerKit.getInstance().start(this);
                    HeXinNetworkManager.getInstance().writeOff(ret ->{
                        ProgressManagerKit.getInstance().close();
                        button.setEnabled(true);
                        // On success the form content is hidden, the icon and tip switch to the
                        // success state and the button is relabelled, so the next tap takes the
                        // isClear branch to goHome; any other result only shows a toast and leaves
                        // the screen usable.
                        if (ret == HeXinContents.RESPONSE_SUCCESS){
                            isClear = true;
                            button.setEnabled(true);
                            contentBackground.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.custom_toast_success);
                            tipsTextView.setText(getString(R.string.write_off_success));
                            button.setText("好的");

                        }else {
                            ToastUtil.shortToast("操作失败！");
                        }
                    });
                }




                break;
        }
    }
}
