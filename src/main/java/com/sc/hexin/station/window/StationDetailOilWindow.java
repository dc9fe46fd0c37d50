/*
 * Wraps a StationWindowView in a full-width popup that slides down from above when shown and back
 * up when dismissed. The constructor finds the view once, inside the layout from
 * onCreateContentView. Every public setter forwards to that view, so callers set the data, click
 * listener, pressed item name and oil flag on the window, not on the view.
 */
package com.sc.hexin.station.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.sc.hexin.R;
import com.sc.hexin.station.entity.StationWindowEntity;
import com.sc.hexin.station.view.StationWindowView;
import com.sc.hexin.tool.model.OnCommonAdapterListener;
import com.sc.hexin.tool.utill.ScreenUtil;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class StationDetailOilWindow extends BasePopupWindow {

    private StationWindowView windowView;

    private Context mContext;

    public StationDetailOilWindow(Context context) {
        super(context);

        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAlignBackground(true);

        windowView = findViewById(R.id.station_oil_item);
    }

    public void setItemPress(String name) {
        // Each setter checks windowView first, so if the id is missing from the layout the call
        // does nothing instead of throwing.
        if (windowView != null) {
            windowView.setItemPress(name);
        }
    }

    public void setOilModel(boolean isOil) {
        if (windowView != null) {
            windowView.setOil(isOil);
        }
    }

    public void setDataSource(List<StationWindowEntity> dataList) {

        if (windowView != null) {
            windowView.setDataSource(dataList);
        }

        // More than 20 entries fix the height at 280 dp converted to pixels: 21 entries get 280
        // dp. Null or up to 20 entries leave the current height, which the constructor sets to
        // wrap-content.
        if (dataList != null && dataList.size() > 20) {
            setHeight(ScreenUtil.dp2px(280));
        }

    }

    public void setItemClickListener(OnCommonAdapterListener adapterListener) {
        if (windowView != null) {
            windowView.setAdapterListener(adapterListener);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.station_detail_oil_window);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show moves from offset -1 to 0 and dismiss moves from 0 to -1, both over 250 ms, so the
        // panel leaves the way it came in.
        return getTranslateVerticalAnimation(-1, 0, 250);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, -1, 250);
    }
}
