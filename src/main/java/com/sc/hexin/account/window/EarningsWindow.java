/*
 * Popup with a year wheel filled from the earnings_years string array. It reports the chosen year
 * on confirm. The constructor preselects the entry that contains the current year. The wheel's
 * selection listener keeps the year field up to date. Confirm dismisses the popup and then passes
 * that field to the listener, if one is set.
 */
package com.sc.hexin.account.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.sc.hexin.R;
import com.sc.hexin.tool.utill.DateTimeUtil;

import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class EarningsWindow extends BasePopupWindow {
    /**
     * Starts as the year part of today's date. A wheel selection replaces it with the picked entry
     * minus its 年 character. Confirm reports whatever it holds at that moment.
     */
    private String year;
    private OnEarningsWindowListener windowListener;

    public void setWindowListener(OnEarningsWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public EarningsWindow(Context context) {
        super(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAlignBackground(true);

        final WheelPicker wheelPicker = findViewById(R.id.extract_earnings_year);
        TextView cancelView = findViewById(R.id.extract_earnings_cancel);
        TextView confirmView = findViewById(R.id.extract_earnings_confirm);

        final List<String> years = Arrays.asList(context.getResources().getStringArray(R.array.earnings_years));
        this.year = DateTimeUtil.getCurrentData().split("-")[0];
        wheelPicker.setData(years);
        // 设置默认显示年份
        wheelPicker.post(new Runnable() {
            @Override
            public void run() {
                // Runs via post, after the wheel has its data and layout. It takes the first entry
                // that contains the current year, so an entry with a suffix after the year still
                // matches. If nothing matches, the wheel keeps its own default position.
                int index = -1;
                for (int i = 0; i < years.size(); i++) {
                    String data = years.get(i);
                    if (data.contains(year)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    wheelPicker.setSelectedItemPosition(index);
                }
            }
        });
        wheelPicker.setOnItemSelectedListener((picker, data, position) -> {
            year = data.toString().replace("年", "");
        });
        // 取消
        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (windowListener != null) {
                windowListener.onListener(year);
            }
        });
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.account_earnings_window);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(-1f, 0f, 250);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, -1f, 250);
    }

    public interface OnEarningsWindowListener {
        void onListener(String year);
    }
}
