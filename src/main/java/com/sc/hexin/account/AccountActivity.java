/*
 * Shows the account balance, income total and frozen amount, and links to the withdrawal,
 * withdrawal-record, earnings and bank-card screens. initView binds the four text views and
 * registers this activity as the click listener for four views. It then calls loadData once, which
 * shows a progress indicator, fetches the balance and fills the three fields. Only the withdrawal
 * screen is started for a result. When it returns RESULT_OK, loadData runs again so the shown
 * balance reflects the withdrawal. The other three screens are started with startActivity and
 * never trigger a reload.
 */
package com.sc.hexin.account;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.BalanceEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;

/**
 * 账户
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView balanceTextView;
    private TextView extractButton;
    private TextView totalTextView;
    private TextView freezeTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity;
    }

    @Override
    protected void initView() {
        balanceTextView = findViewById(R.id.account_balance_tv);
        extractButton = findViewById(R.id.account_balance_extract);
        totalTextView = findViewById(R.id.account_balance_total);
        freezeTextView = findViewById(R.id.account_balance_freeze);
        extractButton.setOnClickListener(this);
        findViewById(R.id.account_balance_extract_record).setOnClickListener(this);
        findViewById(R.id.account_balance_particulars).setOnClickListener(this);
        findViewById(R.id.account_balance_bank_card).setOnClickListener(this);
        // loadData must come after the findViewById calls, because its success callback writes
        // directly into these fields.
        loadData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the four ids registered in initView reach this switch. An unmatched id would leave
        // intent null and do nothing.
        switch (v.getId()) {
            case R.id.account_balance_extract:
                intent = new Intent(this, ExtractActivity.class);
                // COMMON_REQUEST_CODE must match the check in onActivityResult, so the balance reloads
                // after a withdrawal.
                startActivityForResult(intent, COMMON_REQUEST_CODE);
                break;
            case R.id.account_balance_extract_record:
                intent = new Intent(this, ExtractRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.account_balance_particulars:
                intent = new Intent(this, EarningsActivity.class);
                startActivity(intent);
                break;
            case R.id.account_balance_bank_card:
                intent = new Intent(this, AccountBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled withdrawal, or any result code other than RESULT_OK, keeps the current
        // figures without a network call.
        if (requestCode == COMMON_REQUEST_CODE && resultCode == RESULT_OK) {
            loadData();
        }
    }

    private void loadData() {
        // The indicator is closed in both onSuccess and onError, so it does not stay on screen
        // whether the request succeeds or fails.
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().getAccountBalance(new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                ProgressManagerKit.getInstance().close();
                // A null entity means the response could not be turned into a BalanceEntity. The
                // indicator is already closed and the fields keep their earlier text.
                BalanceEntity entity = HeXinNetworkManager.getInstance().getEntity(object, BalanceEntity.class);
                if (entity == null) {
                    return;
                }
                // Only the balance goes through DecimalUtils.decimalFormat. The income and frozen
                // amounts are shown with String.valueOf, so they do not get the shared number
                // format.
                balanceTextView.setText(DecimalUtils.decimalFormat(entity.getBalance()));
                totalTextView.setText(String.valueOf(entity.getIncomeBalance()));
                freezeTextView.setText(String.valueOf(entity.getFreezeBalance()));
            }

            @Override
            public void onError(int code) {
                // On failure nothing is shown beyond closing the indicator, and the fields keep
                // whatever text they held.
                ProgressManagerKit.getInstance().close();
            }
        });
    }

    /**
     * 动画
     */
    private void initAnim(double data) {
        ValueAnimator mValueAnimator = ValueAnimator.ofInt(0, (int) data);
        mValueAnimator.setDuration(1500);
        mValueAnimator.addUpdateListener((animator -> balanceTextView.setText(animator.getAnimatedValue().toString())));
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        balanceTextView.setText(DecimalUtils.decimalFormat(data));
                    }
                }, 300);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mValueAnimator.start();
    }
}
