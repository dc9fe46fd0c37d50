/*
 * Shows one withdrawal record received from the screen that launched it: bank name, formatted
 * amount, status text, remark and creation time. When no record is received, every field keeps its
 * layout default.
 */
package com.sc.hexin.account;

import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.ExtractEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.utill.DecimalUtils;

public class ExtractRecordDetailActivity extends BaseActivity {

    private TextView bankTextView;
    private TextView moneyTextView;
    private TextView statusTextView;
    private TextView explainTextView;
    private TextView timeTextView;
    private ExtractEntity mEntity;

    @Override
    protected int getLayoutId() { return R.layout.account_extract_record_detail_activity; }

    @Override
    protected void initView() {
        bankTextView = findViewById(R.id.account_extract_detail_bank);
        moneyTextView = findViewById(R.id.account_extract_detail_money);
        statusTextView = findViewById(R.id.account_extract_detail_status);
        explainTextView = findViewById(R.id.account_extract_detail_explain);
        timeTextView = findViewById(R.id.account_extract_detail_time);
        // The extra is cast straight to ExtractEntity, so the launching screen must pass that
        // type.
        mEntity = (ExtractEntity) getData();
        if (mEntity == null) return;
        bankTextView.setText(mEntity.getBankName());
        // The amount is formatted with DecimalUtils, the same formatter the withdrawal screen uses
        // for the balance.
        moneyTextView.setText(DecimalUtils.decimalFormat(mEntity.getBalance()));
        statusTextView.setText(mEntity.getStatusText());
        explainTextView.setText(mEntity.getRemark());
        timeTextView.setText(mEntity.getCreatedAt());
    }
}
