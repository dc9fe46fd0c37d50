/*
 * Shows a list of StationWindowEntity items in a full-width popup that slides down from above and
 * back up. It passes the data and click listener through to the StationWindowView found in its
 * layout. It matches the detail oil window except for the layout, the view id and the missing
 * pressed-item and oil-mode setters.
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

public class StationListWindow extends BasePopupWindow {

    private StationWindowView windowView;

    private Context mContext;

    public StationListWindow(Context context) {
        super(context);
        mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAlignBackground(true);

        windowView = findViewById(R.id.station_list_item);
    }

    public void setDataSource(List<StationWindowEntity> dataList) {

        if (windowView != null) {
            windowView.setDataSource(dataList);
        }

        // More than 20 entries cap the height at 280 dp in pixels, so 21 entries get 280 dp. Null
        // or 20 entries keep the wrap-content height set in the constructor. Both setters skip the
        // view call when the id was not found.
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
        return createPopupById(R.layout.station_list_window);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(-1, 0, 250);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, -1, 250);
    }
}
