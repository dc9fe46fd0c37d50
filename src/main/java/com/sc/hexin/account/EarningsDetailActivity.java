/*
 * Shows one person's earnings for a chosen month: avatar, name, the month's expenditure and income
 * totals, and an item list. The month item, year and month come from the intent built by
 * EarningsActivity. The year and month labels are set before the item null check, so they show
 * even without an item. An ExtractRecordWindow is created on the first tap of the time area and
 * reused afterwards, and it picks a new year and month. A different pair updates the labels and
 * fields and calls loadData again.
 */
package com.sc.hexin.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.EarningsDetailEntity;
import com.sc.hexin.account.entity.EarningsMonthItemEntity;
import com.sc.hexin.account.view.EarningsDetailView;
import com.sc.hexin.account.window.ExtractRecordWindow;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DecimalUtils;
import com.sc.hexin.tool.utill.GlideEngine;
import com.sc.hexin.tool.utill.HeXinNetworkManager;

/**
 * 收益详情
 */
public class EarningsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView pictureImageView;
    private TextView nameTextView;
    private TextView monthTextView;
    private TextView yearTextView;
    private TextView expenditureTextView;
    private TextView incomeTextView;
    private EarningsDetailView detailView;
    private LinearLayout timeBackground;
    private RelativeLayout topBackground;

    /**
     * Item tapped in the earnings list. It supplies the username, the avatar and the consumer
     * value sent with each request.
     */
    private EarningsMonthItemEntity itemEntity;
    private String year;
    /**
     * Both strings come from intent extras. EarningsActivity builds month with String.valueOf of
     * an int, so month 3 arrives as "3" and the label reads "3月".
     */
    private String month;

    private ExtractRecordWindow window;

    @Override
    protected int getLayoutId() {
        return R.layout.account_earnings_detail_activity;
    }

    @Override
    protected void initView() {
        pictureImageView = findViewById(R.id.account_earnings_detail_picture);
        nameTextView = findViewById(R.id.account_earnings_detail_name);
        monthTextView = findViewById(R.id.account_earnings_detail_month);
        yearTextView = findViewById(R.id.account_earnings_detail_year);
        expenditureTextView = findViewById(R.id.account_earnings_detail_expenditure);
        incomeTextView = findViewById(R.id.account_earnings_detail_income);
        detailView = findViewById(R.id.account_earnings_detail_item);
        topBackground = findViewById(R.id.account_earnings_detail_top);
        timeBackground = findViewById(R.id.account_earnings_detail_time_background);
        itemEntity = (EarningsMonthItemEntity) getData();

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");

        monthTextView.setText(String.format("%s月", month));
        yearTextView.setText(String.format("%s年", year));

        // The listener is attached before the item null check, so the picker still opens without
        // an item.
        timeBackground.setOnClickListener(this);

        if (itemEntity == null) {
            return;
        }
        nameTextView.setText(itemEntity.getUsername());
        if (!TextUtils.isEmpty(itemEntity.getAvatar())) {
            GlideEngine.loaderCircle(itemEntity.getAvatar(), pictureImageView);
        }
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_earnings_detail_time_background:
                if (window == null) {
                    window = new ExtractRecordWindow(this);
                    window.setWindowListener(((new_year, new_month) -> {
                        // Only an identical year and month pair skips the update. Changing just
                        // one of them relabels the screen and reloads.
                        if (TextUtils.equals(year, new_year) && TextUtils.equals(month, new_month)) {
                            return;
                        }
                        monthTextView.setText(String.format("%s月", new_month));
                        yearTextView.setText(String.format("%s年", new_year));
                        year = new_year;
                        month = new_month;
                        loadData();
                    }));
                }
                // The window is anchored to the top area, not to the time area that was tapped.
                window.showPopupWindow(topBackground);
                break;
        }
    }

    private void loadData() {
        // The query is scoped to the month item's consumer plus the selected year and month, so
        // without a month item a change of year or month only relabels the screen.
        if (itemEntity == null) {
            return;
        }
        HeXinNetworkManager.getInstance().getEarningsList(itemEntity.getConsumer(), year, month, new OnCommonCallback() {
            @Override
            public void onSuccess(Object object) {
                EarningsDetailEntity entity = HeXinNetworkManager.getInstance().getEntity(object, EarningsDetailEntity.class);
                // A null entity, like onError, leaves the previous totals and list on screen.
                if (entity == null) {
                    return;
                }
                expenditureTextView.setText(DecimalUtils.decimalFormat(entity.getTotalPrice()));
                incomeTextView.setText(DecimalUtils.decimalFormat(entity.getTotalIncome()));
                // The list from entity.getList() replaces the items of the previously shown month.
                detailView.setDataSource(entity.getList());
            }

            @Override
            public void onError(int code) {

            }
        });
    }
}
