/*
 * Shows one bound card, received through getData, and asks the server to unbind it when the button
 * is tapped. On success it returns RESULT_OK, and the card list screen then drops the row at the
 * index it saved. Without a card, the button gets no listener and only the layout is shown.
 */
package com.sc.hexin.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.BankCardEntity;
import com.sc.hexin.tool.HeXinContents;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;

/**
 * 银行卡管理
 */
public class AccountBankCardUnbindActivity extends BaseActivity implements View.OnClickListener {


    private ImageView background;
    private ImageView logoImageView;
    private TextView nameTextView;
    private TextView noTextView;
    private TextView unButtonTextView;

    private BankCardEntity mEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.account_bank_card_unbind_activity;
    }

    @Override
    protected void initView() {
        background = findViewById(R.id.account_bankcard_unbind_background);
        logoImageView = findViewById(R.id.account_bankcard_unbind_logo);
        nameTextView = findViewById(R.id.account_bankcard_unbind_name);
        noTextView = findViewById(R.id.account_bankcard_unbind_no);
        unButtonTextView = findViewById(R.id.account_bankcard_unbind_btn);
        // The cast expects a BankCardEntity, which the card list screen puts into the intent under
        // "request_data".
        mEntity = (BankCardEntity) getData();
        if (mEntity == null) {
            // Returning here leaves the unbind button without a click listener, so no request can
            // be sent for a missing card.
            return;
        }
        unButtonTextView.setOnClickListener(this);
        nameTextView.setText(mEntity.getName());
        noTextView.setText(mEntity.getCard());
        // Images load only when a non-empty URL string is present. Otherwise each ImageView keeps
        // its layout content.
        if (!TextUtils.isEmpty(mEntity.getBackground())) {
            GlideEngine.loaderCircle(mEntity.getBackground(), background, 10);
        }
        if (!TextUtils.isEmpty(mEntity.getLogo())) {
            GlideEngine.loaderCircle(mEntity.getLogo(), logoImageView);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bankcard_unbind_btn:
                if (mEntity == null) {
                    return;
                }
                ProgressManagerKit.getInstance().start(this);
                HeXinNetworkManager.getInstance().unbindBankCardList(mEntity.getId(), code -> {
                    ProgressManagerKit.getInstance().close();
                    // Any other response code only closes the progress indicator and leaves the
                    // screen open.
                    if (code == HeXinContents.RESPONSE_SUCCESS) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
        }
    }
}
