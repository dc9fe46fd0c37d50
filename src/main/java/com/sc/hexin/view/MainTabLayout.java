/*
 * Bottom navigation bar with three tabs, where a listener can veto a tab change, plus a second
 * state for the home tab. Clicks go through onClick. For the order and self tabs it asks the
 * listener first and moves the highlight only if the listener returns true; the home tab is
 * highlighted unconditionally and the listener's answer is ignored. setPosition and clear share
 * oldPosition to swap the pressed image and text style between tabs. isUp picks which pressed
 * image the home tab shows, and switchTab changes it only while home is selected.
 */
package com.sc.hexin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.R;
import com.sc.hexin.tool.view.BaseLinearLayout;

public class MainTabLayout extends BaseLinearLayout implements View.OnClickListener {

    public static final int TAB_HOME = 0;     //首页
    public static final int TAB_ORDER = 1;    //订单
    public static final int TAB_SELF = 2;     //我的
    public static final int TAB_UP = 3;     //首页上的浮窗

    private LinearLayout home;
    private LinearLayout order;
    private LinearLayout self;

    private ImageView homeImageView;
    private ImageView orderImageView;
    private ImageView selfImageView;

    private TextView homeTextView;
    private TextView orderTextView;
    private TextView selfTextView;

    private boolean isUp; //首页浮窗真即为真
    /**
     * -1 matches no tab, so clear does nothing on the first setPosition call.
     */
    private int oldPosition = -1;

    private OnTabChangeListener changeListener;

    public MainTabLayout(Context context) {
        super(context);
    }

    public MainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_tab_layout, this);

        home = findViewById(R.id.main_tab_home);
        this.homeImageView = findViewById(R.id.main_tab_home_iv);
        this.homeTextView = findViewById(R.id.main_tab_home_tv);
        order = findViewById(R.id.main_tab_order);
        this.orderImageView = findViewById(R.id.main_tab_order_iv);
        this.orderTextView = findViewById(R.id.main_tab_order_tv);
        self = findViewById(R.id.main_tab_self);
        this.selfImageView = findViewById(R.id.main_tab_self_iv);
        this.selfTextView = findViewById(R.id.main_tab_self_tv);

        home.setOnClickListener(this);
        order.setOnClickListener(this);
        self.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_tab_home:
                // A second tap on home while it shows the up image switches it back to the pressed
                // image and reports TAB_UP instead of TAB_HOME. It returns before setPosition,
                // which would skip anyway because the position is unchanged.
                if (oldPosition == TAB_HOME && isUp) {
                    switchTab(false);
                    if (changeListener != null) {
                        changeListener.change(TAB_UP);
                    }
                    return;
                }
                // The return value of change is not used here. When home is already selected but
                // not up, setPosition does nothing and the listener still receives TAB_HOME.
                setPosition(TAB_HOME);
                if (changeListener != null) {
                    changeListener.change(TAB_HOME);
                }
                break;

            case R.id.main_tab_order:
                // With no listener these tabs never become selected, and a listener that returns
                // false keeps the current tab. change is only called when the tab is not already
                // selected, because && stops at the first false operand.
                if (changeListener != null && oldPosition != TAB_ORDER && changeListener.change(TAB_ORDER)) {
                    setPosition(TAB_ORDER);
                }
                break;

            case R.id.main_tab_self:
                if (changeListener != null && oldPosition != TAB_SELF && changeListener.change(TAB_SELF)) {
                    setPosition(TAB_SELF);
                }
                break;

        }
    }

    public void setChangeListener(OnTabChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void switchTab(boolean up) {
        // Ignored unless home is the selected tab, so isUp only changes while home is shown. For
        // example, switchTab(true) while TAB_ORDER is selected leaves both isUp and the images
        // unchanged.
        if (oldPosition != TAB_HOME) {
            return;
        }
        isUp = up;

        homeImageView.setImageResource(up ? R.drawable.main_tab_home_up : R.drawable.main_tab_home_press);
    }


    /**
     * 首页控制控件位置
     *
     * @param position 位置（0-2）
     */
    public void setPosition(int position) {
        if (oldPosition == position) {
            return;
        }

        clear();

        oldPosition = position;

        switch (position) {
            case TAB_HOME:
                // clear does not reset isUp. If home was left in the up state, returning to it
                // shows the up image again.
                homeImageView.setImageResource(isUp ? R.drawable.main_tab_home_up : R.drawable.main_tab_home_press);
                // The selected home tab shows only its image; clear makes the text visible again
                // when another tab is chosen.
                homeTextView.setVisibility(View.GONE);
                break;
            case TAB_ORDER:
                orderImageView.setImageResource(R.drawable.main_tab_order_press);
                orderTextView.setTextColor(getContext().getResources().getColor(R.color.main_tab_press));
                break;
            case TAB_SELF:
                selfImageView.setImageResource(R.drawable.main_tab_self_press);
                selfTextView.setTextColor(getContext().getResources().getColor(R.color.main_tab_press));
                break;
            default:
                break;
        }
    }

    /**
     * 内部重置textview，图片
     */
    private void clear() {
        switch (oldPosition) {
            case TAB_HOME:
                homeImageView.setImageResource(R.drawable.main_tab_home_normal);
                homeTextView.setVisibility(View.VISIBLE);
                break;
            case TAB_ORDER:
                orderImageView.setImageResource(R.drawable.main_tab_order_normal);
                orderTextView.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
                break;
            case TAB_SELF:
                selfImageView.setImageResource(R.drawable.main_tab_self_normal);
                selfTextView.setTextColor(getContext().getResources().getColor(R.color.main_tab_normal));
                break;
        }
    }

    public interface OnTabChangeListener {
        boolean change(int index);
    }


}
