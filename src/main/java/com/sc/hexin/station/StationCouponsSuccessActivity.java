/*
 * Shows the result of a completed coupon purchase: the station name, a QR code and spaced ticket
 * number, the validity period and the remarks. The order detail comes in one of two ways: directly
 * through getData(), or from getCouponsDetail when only an order id extra is given. Both paths end
 * in initUi. The button handler depends on the shared detailEntity field and opens
 * OrderDetailActivity with an OrderEntity built from that detail.
 */
package com.sc.hexin.station;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.zxing.util.CodeUtils;
import com.sc.hexin.R;
import com.sc.hexin.order.OrderDetailActivity;
import com.sc.hexin.order.entity.OrderDetailEntity;
import com.sc.hexin.order.entity.OrderEntity;
import com.sc.hexin.tool.base.BaseActivity;
import com.sc.hexin.tool.model.OnCommonCallback;
import com.sc.hexin.tool.utill.HeXinNetworkManager;
import com.sc.hexin.tool.utill.ProgressManagerKit;
import com.sc.hexin.tool.utill.ScreenUtil;

public class StationCouponsSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameTextView;
    private ImageView qrCodeImageView;
    private TextView codeTextView;
    private TextView timeTextView;
    private TextView btnTextView;
    private TextView explainTextView;
    /**
     * Set from the launching data or by loadData; while it is null the button does nothing.
     */
    private OrderDetailEntity detailEntity;

    /**
     * Built on the first button press and reused on later presses.
     */
    private OrderEntity orderEntity;
    private String orderId;

    public static final String STATION_COUPONS_SUCCESS_ID = "coupons_success_id";

    @Override
    protected int getLayoutId() {
        return R.layout.station_coupons_success_activity;
    }

    @Override
    protected void initView() {

        nameTextView = findViewById(R.id.station_coupons_commit_success_name);
        qrCodeImageView = findViewById(R.id.station_coupons_commit_success_qr);
        codeTextView = findViewById(R.id.station_coupons_commit_success_code);
        timeTextView = findViewById(R.id.station_coupons_commit_success_time);
        btnTextView = findViewById(R.id.station_coupons_commit_success_btn);
        explainTextView = findViewById(R.id.station_coupons_commit_success_explain);

        detailEntity = (OrderDetailEntity) getData();
        orderId = getIntent().getStringExtra(STATION_COUPONS_SUCCESS_ID);

        // With neither source there is nothing to show, so the button listener is not attached
        // either.
        if (detailEntity == null && TextUtils.isEmpty(orderId)) {
            return;
        }

        btnTextView.setOnClickListener(this);
        if (detailEntity != null) {
            initUi();
        } else {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_coupons_commit_success_btn:

                if (detailEntity == null) {
                    return;
                }

                if (orderEntity == null) {
                    orderEntity = new OrderEntity();
                    orderEntity.setId(detailEntity.getId());
                    orderEntity.setStatus(detailEntity.getOrderStatus());
                    // The type is the constant 11; the id, status and creation time come from the
                    // loaded detail.
                    orderEntity.setType(11);
                    orderEntity.setCreatedAt(detailEntity.getCreatedAt());
                }

                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("request_data", orderEntity);
                startActivity(intent);

                break;
        }
    }

    private void loadData() {

        ProgressManagerKit.getInstance().start(this);
        HeXinNetworkManager.getInstance().getCouponsDetail(orderId, new OnCommonCallback() {
            @Override
            public void onSuccess(Object obj) {

                ProgressManagerKit.getInstance().close();

                detailEntity = HeXinNetworkManager.getInstance().getEntity(obj, OrderDetailEntity.class);
                // A failed request or an unparseable response leaves the screen unfilled, and the
                // button keeps doing nothing because detailEntity stays null.
                if (detailEntity == null) {
                    return;
                }

                initUi();
            }

            @Override
            public void onError(int code) {
                ProgressManagerKit.getInstance().close();
            }
        });
    }

    private void initUi() {

        nameTextView.setText(detailEntity.getAreaName() + "-" + detailEntity.getName());

        // An empty ticket number still produces a QR code that encodes the placeholder "----",
        // while the code text below stays unset. The size is 150dp converted to pixels.
        Bitmap bitmap = CodeUtils.createQRCode(TextUtils.isEmpty(detailEntity.getTicketNum()) ? "----" : detailEntity.getTicketNum(), ScreenUtil.dp2px(150.0F));
        if (bitmap != null) {
            qrCodeImageView.setImageBitmap(bitmap);
        }

        if (!TextUtils.isEmpty(detailEntity.getTicketNum())) {
            // Insert a space after every group of four characters
            String ticketNumber = detailEntity.getTicketNum().replaceAll(".{4}(?!$)", "$0 ");
            codeTextView.setText(ticketNumber);
        }

        // A missing date becomes an empty string, leaving only the dash on that side of the range.
        timeTextView.setText(getTime(detailEntity.getEffectiveDate()) + "-" + getTime(detailEntity.getExpiredDate()));
        explainTextView.setText(detailEntity.getRemarks());
    }

    /**
     * Strips a midnight time part and turns dashes into dots, so a value shaped like yyyy-MM-dd
     * 00:00:00 shows as yyyy.MM.dd. Any other time part is kept as it is.
     */
    private String getTime(String t) {

        if (TextUtils.isEmpty(t)) {
            return "";
        }

        return t.replace(" 00:00:00", "").replace("-", ".");
    }

}
