/*
 * Two-tab selector that highlights one of two tabs and reports clicks. A click on either tab
 * background goes through onClick, which calls setPosition and then the listener with the tab
 * constant. setPosition first undoes the old tab's styling with clear, then bolds, enlarges and
 * darkens the new tab's text and shows its image. oldPosition is the shared state that tells clear
 * which tab to restore and lets setPosition skip repeat calls.
 */
package com.sc.hexin.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.view.BaseLinearLayout;

public class HomeTabLayout extends BaseLinearLayout implements View.OnClickListener {

    public static final int TAB_STATION = 0;
    public static final int TAB_CAR = 1;

    //上次控件位置
    private int oldPosition = -1;

    private LinearLayout stationBackground;
    private LinearLayout carBackground;

    private TextView stationTextView;
    private TextView carTextView;

    private ImageView stationImageView;
    private ImageView carImageView;

    private OnHomeTabLayoutListener tabLayoutListener;

    public HomeTabLayout(Context context) {
        super(context);
    }

    public HomeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them and must run after it.
        LayoutInflater.from(getContext()).inflate(R.layout.home_tab_layout, this);

        stationBackground = findViewById(R.id.home_tab_station);
        carBackground = findViewById(R.id.home_tab_car);
        stationTextView = findViewById(R.id.home_tab_station_tv);
        carTextView = findViewById(R.id.home_tab_car_tv);
        stationImageView = findViewById(R.id.home_tab_station_iv);
        carImageView = findViewById(R.id.home_tab_car_iv);

        stationBackground.setOnClickListener(this);
        carBackground.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is told of every click, even on the tab already selected. In that case
        // setPosition returns early without restyling, but the callback below still fires.
        if (v.getId() == R.id.home_tab_station) {
            setPosition(TAB_STATION);
            if (tabLayoutListener != null) {
                tabLayoutListener.onClick(TAB_STATION);
            }
        } else if (v.getId() == R.id.home_tab_car) {
            setPosition(TAB_CAR);
            if (tabLayoutListener != null) {
                tabLayoutListener.onClick(TAB_CAR);
            }
        }
    }

    /**
     * home页控制控件位置
     */
    public void setPosition(int position) {

        // Repeat calls are skipped so the selected tab is not restyled needlessly. A value other
        // than TAB_STATION or TAB_CAR still clears the old tab and is stored, which leaves no tab
        // highlighted.
        if (oldPosition == position) {
            return;
        }

        // clear reads oldPosition, so it must run before the field is overwritten. For example,
        // going from TAB_STATION to TAB_CAR first returns the station text to the text_14 size,
        // and only then is the car text set to text_16 and bold.
        clear();

        oldPosition = position;

        switch (position) {
            case TAB_STATION:
                stationTextView.setTextColor(getResources().getColor(R.color.text_black));
                stationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_16));
                stationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                stationImageView.setVisibility(View.VISIBLE);
                break;
            case TAB_CAR:
                carTextView.setTextColor(getResources().getColor(R.color.text_black));
                carTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_16));
                carTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                carImageView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setTabLayoutListener(OnHomeTabLayoutListener tabLayoutListener) {
        this.tabLayoutListener = tabLayoutListener;
    }

    /**
     * 内部重置textview，图片
     */
    private void clear() {
        // Reverses exactly the four changes setPosition made to that tab: normal colour, text_14
        // size, normal weight and a hidden image.
        switch (oldPosition) {
            case TAB_STATION:
                stationTextView.setTextColor(getResources().getColor(R.color.text_normal));
                stationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_14));
                stationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                stationImageView.setVisibility(View.GONE);
                break;
            case TAB_CAR:
                carTextView.setTextColor(getResources().getColor(R.color.text_normal));
                carTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_14));
                carTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                carImageView.setVisibility(View.GONE);
                break;
        }
    }

    public interface OnHomeTabLayoutListener {
        void onClick(int index);
    }

}
