/*
 * Lists withdrawal records for one month at a time. The month starts as the current year and month
 * taken from DateTimeUtil's date string. A lazily built popup can change the month, and each real
 * change triggers a reload. Tapping a record opens ExtractRecordDetailActivity with that record.
 * dataSource is one list handed to recordView once, so loadData clears and refills it in place and
 * calls notifyData so the view redraws.
 */
package com.sc.hexin.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.account.entity.ExtractEntity;
import com.sc.hexin.account.view.ExtractRecordView;
import com.sc.hexin.account.window.ExtractRecordWindow;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.DateTimeUtil;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.view.TransitionView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ExtractRecordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout dataBackground;
    private TextView dateTextView;
    private TransitionView transitionView;
    private ExtractRecordView recordView;
    private ExtractRecordWindow window;
    private String year;
    private String month;

    /**
     * This list is handed to recordView once, so it must be changed in place and never reassigned.
     */
    private List<ExtractEntity> dataSource = new ArrayList<>();

    @Override
    protected int getLayoutId() { return R.layout.account_extract_record_activity; }

    @Override
    protected void initView() {
        dataBackground = findViewById(R.id.extract_record_data_background);
        dateTextView = findViewById(R.id.extract_record_data);
        transitionView = findViewById(R.id.extract_record_transition);
        recordView = findViewById(R.id.extract_record_item);
        String time = DateTimeUtil.getCurrentData();
        // The date is split on '-', and its first two parts are taken as year and month.
        String[] mTime = time.split("-");
        year = mTime[0];
        month = mTime[1];
        dataBackground.setOnClickListener(this);
        dateTextView.setText(String.format("%s年%s月", year, month));
        recordView.setDataSource(dataSource);
        recordView.setAdapterListener((position, object) -> {
            ExtractEntity mEntity = (ExtractEntity) object;
            Intent mIntent = new Intent(this, ExtractRecordDetailActivity.class);
            // The detail screen reads this record back through getData() and casts it to
            // ExtractEntity.
            mIntent.putExtra("request_data", mEntity);
            startActivity(mIntent);
        });
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.extract_record_data_background: {
                // The popup and its listener are built on the first tap and reused afterwards.
                if (window == null) {
                    window = new ExtractRecordWindow(this);
                    window.setWindowListener((year, month) -> {
                        // Picking the month already shown skips the reload.
                        if (TextUtils.equals(this.year, year) && TextUtils.equals(this.month, month)) {
                            return;
                        }
                        dateTextView.setText(String.format("%s年%s月", year, month));
                        this.year = year;
                        this.month = month;
                        loadData();
                    });
                }
                window.showPopupWindow(dataBackground);
            } break;
        }
    }

    private void loadData() {
        transitionView.onLoader();
        // The month is sent to the server as the year and month joined by '-'.
        HeXinNetworkManager.getInstance().getExtractRecord(String.format("%s-%s", year, month),
                new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                String mData = HeXinNetworkManager.getInstance().toJson(data);
                // An empty JSON string counts as a failure, and in that case, as in onError, the
                // previous month's records stay in the list.
                if (TextUtils.isEmpty(mData)) {
                    transitionView.onFail();
                } else {
                    // The old month's records are cleared, and the list told so, before parsing,
                    // so an empty or failed response keeps none of them.
                    if (dataSource != null && dataSource.size() > 0) {
                        dataSource.clear();
                        recordView.notifyData();
                    }
                    try {
                        JSONArray array = new JSONArray(mData);
                        // An empty array shows the empty state after the old records have been
                        // cleared.
                        if (array.length() == 0) {
                            transitionView.onEmpty();
                            return;
                        }
                        for (int i = 0; i < array.length(); i++) {
                            ExtractEntity mEntity = HeXinNetworkManager.getInstance()
                                    .getEntity(array.getString(i), ExtractEntity.class);
                            // Items that do not map to ExtractEntity are skipped; if every item is
                            // skipped, the success state still shows with an empty list.
                            if (mEntity != null) {
                                dataSource.add(mEntity);
                            }
                        }
                        transitionView.onSuccess();
                        recordView.notifyData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        transitionView.onFail();
                    }
                }
            }
            @Override
            public void onError(int code) {
                transitionView.onFail();
            }
        });
    }

}
