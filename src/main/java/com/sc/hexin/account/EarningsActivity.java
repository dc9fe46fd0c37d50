/*
 * Shows one year's expenditure and income totals with a per-month list, starting at the current
 * year. Tapping the year area opens an EarningsWindow, which is created on the first tap and
 * reused afterwards. Picking a different year updates the label and reruns loadData for that year.
 * Tapping a month opens EarningsDetailActivity with the tapped entity, the year and the month
 * number, so the detail screen starts on the same period.
 */
package com.sc.hexin.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.EarningsEntity;
import com.sc.hexin.account.view.EarningsView;
import com.sc.hexin.account.window.EarningsWindow;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.view.TransitionView;

/**
 * 收益记录
 */
public class EarningsActivity extends BaseActivity implements View.OnClickListener {

    private TextView yearTextView;
    private TextView expenditureTextView;
    private TextView incomeTextView;
    private LinearLayout yearBackground;
    private EarningsView earningsView;
    private TransitionView transitionView;

    /**
     * Year part of the current date at start, later replaced by the window's choice. It is sent
     * with every request and passed to the detail screen.
     */
    private String year;

    private EarningsWindow mWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.account_earnings_activity;
    }

    @Override
    protected void initView() {
        expenditureTextView = findViewById(R.id.earnings_expenditure);
        incomeTextView = findViewById(R.id.earnings_income);
        yearBackground = findViewById(R.id.earnings_year_background);
        yearTextView = findViewById(R.id.earnings_year_tv);
        earningsView = findViewById(R.id.earnings_list);
        transitionView = findViewById(R.id.earnings_transition);
        yearBackground.setOnClickListener(this);
        // The second lambda argument supplies the month number, and the third is the entity passed
        // on as "request_data".
        earningsView.setAdapterListener(((position, object, entity) -> {
            Intent intent = new Intent(this, EarningsDetailActivity.class);
            intent.putExtra("request_data", entity);
            intent.putExtra("year", year);
            intent.putExtra("month", String.valueOf(object.getMonth()));
            startActivity(intent);
        }));
        // Takes the text before the first '-' of DateTimeUtil.getCurrentData(), so that string
        // must begin with the year.
        year = DateTimeUtil.getCurrentData().split("-")[0];
        yearTextView.setText(String.format(getString(R.string.account_earnings_year), year));
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.earnings_year_background:
                if (mWindow == null) {
                    mWindow = new EarningsWindow(this);
                    mWindow.setWindowListener((new_year -> {
                        // Picking the year already shown skips the reload.
                        if (TextUtils.equals(year, new_year)) {
                            return;
                        }
                        year = new_year;
                        yearTextView.setText(String.format(getString(R.string.account_earnings_year), year));
                        loadData();
                    }));
                }
                mWindow.showPopupWindow(yearBackground);
                break;
        }
    }

    private void loadData() {
        // onLoader runs on every load, including year changes, so the transition view covers the
        // list until the response arrives.
        transitionView.onLoader();
        HeXinNetworkManager.getInstance().getEarningsList(year, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                EarningsEntity entity = HeXinNetworkManager.getInstance().getEntity(object, EarningsEntity.class);
                // A null parse result returns before onSuccess is called on the transition view,
                // which leaves it in its loading state.
                if (entity == null) {
                    return;
                }
                expenditureTextView.setText(DecimalUtils.decimalFormat(entity.getTotalPrice()));
                incomeTextView.setText(DecimalUtils.decimalFormat(entity.getTotalIncome()));
                transitionView.onSuccess();
                // The month list comes from entity.getMonth() and replaces what was shown for the
                // previous year.
                earningsView.setDataSource(entity.getMonth());
            }

            @Override
            public void onError(int code) {
                transitionView.onFail();
            }
        });
    }
}
