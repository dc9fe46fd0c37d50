/*
 * Screen that requests no data: it shows TransitionView in its default state and switches it to
 * the empty state 1000 ms after initView.
 */
package com.sc.hexin.order;

import com.sc.hexin.R;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.view.TransitionView;

public class StationExternalOrderActivity extends BaseActivity {

    private TransitionView transitionView;

    @Override
    protected int getLayoutId() {
        return R.layout.station_external_order_activity;
    }

    @Override
    protected void initView() {
        this.transitionView = findViewById(R.id.station_external_transition);
        // 延迟一秒后显示空页面
        this.transitionView.postDelayed(new Runnable() {
            @Override
            public void run() {
                transitionView.onEmpty();
            }
        },1000);
    }
}
