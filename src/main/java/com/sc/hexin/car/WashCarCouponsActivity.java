/*
 * Shows the wash-car coupons of one order in a layout, together with the selected coupon's code
 * and validity period. The order detail either comes directly as launch data or, given only a
 * coupon id extra, is fetched by orderDetail; with neither, the screen stays empty. The layout
 * reports index changes and item taps back, which update the position label, the code and the
 * dates. The store button opens the wash-car screen and closes this one along with an earlier
 * screen.
 */
package com.sc.hexin.car;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.car.view.WashCarCouponsLayout;
import com.sc.hexin.coupon.CouponActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.tool.base.ActivityManagerKit;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.web.WebActivity;

public class WashCarCouponsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Extra key for the id used to fetch the order detail when no detail object is passed.
     */
    public static final String WASH_CAR_COUPONS_ID = "coupons_id";

    private TextView indexTextView;
    private WashCarCouponsLayout couponsLayout;
    private TextView codeTextView;
    private TextView timeTextView;
    private RelativeLayout storeBackground;
    private TextView explainTextView;

    private OrderDetailEntity detailEntity;
    private String couponsId;


    @Override
    protected int getLayoutId() {
        return R.layout.wash_car_coupons_activity;
    }

    @Override
    protected void initView() {
        indexTextView = findViewById(R.id.wash_car_coupons_index);
        couponsLayout = findViewById(R.id.wash_car_coupons);
        codeTextView = findViewById(R.id.wash_car_coupons_code);
        timeTextView = findViewById(R.id.wash_car_coupons_time);
        storeBackground = findViewById(R.id.wash_car_coupon_store);
        explainTextView = findViewById(R.id.wash_car_coupon_explain);

        storeBackground.setOnClickListener(this);
        explainTextView.setOnClickListener(this);
        // The label shows the current index and the total, as the layout reports them.
        couponsLayout.setIndexListener((currentIndex, count) -> indexTextView.setText(String.format(getString(R.string.wash_car_coupons_index), currentIndex, count)));
        couponsLayout.setItemClickListener(couponsEntity -> {
            // Group the code into blocks of four characters; a coupon without a code shows none
            String code = TextUtils.isEmpty(couponsEntity.getYzm()) ? "" : couponsEntity.getYzm().replaceAll(".{4}(?!$)", "$0 ");
            codeTextView.setText(code);
            // Each end passes through getTime, so a missing date leaves that side of the "-"
            // empty.
            timeTextView.setText(getTime(couponsEntity.getDateBeginTime()) + "-" + getTime(couponsEntity.getDateOutTime()));
        });
        detailEntity = (OrderDetailEntity) getData();
        couponsId = getIntent().getStringExtra(WASH_CAR_COUPONS_ID);
        if (detailEntity == null && TextUtils.isEmpty(couponsId)) {return;}
        // A passed detail takes priority, and the network fetch runs only when there is none.
        if (detailEntity != null) {couponsLayout.setDataSource(detailEntity.getList());} else {orderDetail();}
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wash_car_coupon_explain) {
            Intent intent = new Intent(this, WebActivity.class);
            // Opens an HTML page bundled in the app's assets in the web screen.
            intent.putExtra("request_data", "file:///android_asset/html/ticketexplan.html");
            startActivity(intent);
        } else if (v.getId() == R.id.wash_car_coupon_store) {
            startActivity(new Intent(this, WashCarActivity.class));
            finish();
            // Which earlier screen gets closed depends on how this one was opened: with the order
            // detail from the pay screen, or with a coupon id from the coupon list.
            if (TextUtils.isEmpty(couponsId)) {ActivityManagerKit.getInstance().finishActivity(WashCarPayActivity.class);} else {ActivityManagerKit.getInstance().finishActivity(CouponActivity.class);}
        }
    }

    /**
     * Drops a midnight time part and turns every dash into a dot, so "YYYY-MM-DD 00:00:00" reads
     * "YYYY.MM.DD"; any other time part is kept.
     */
    private String getTime(String time) {
        if (TextUtils.isEmpty(time)) {return "";}
        return time.replace(" 00:00:00", "").replace("-", ".");
    }

    /**
     * On success the fetched detail is stored and fills the layout; both outcomes close the
     * progress indicator, and an unparsable response leaves the layout empty.
     */
    private void orderDetail() {
        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().getWashCarDetail(couponsId, new OnCommonCallback() {
            @Override
            public void onSuccess(Object data) {
                ProgressManagerKit.getInstance().close();
                detailEntity = HeXinNetworkManager.getInstance().getEntity(data, OrderDetailEntity.class);
                if (detailEntity == null) {return;}
                couponsLayout.setDataSource(detailEntity.getList());
            }

            @Override
            public void onError(int code) {
                ProgressManagerKit.getInstance().close();
            }
        });
    }
}
