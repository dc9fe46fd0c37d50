/*
 * Popup with two wheels, years and months, each filled from a string array, that reports the
 * chosen year and month on confirm. The constructor reads today's date and looks for exact matches
 * of its year and month in the arrays. It posts any matching positions to the wheels once they are
 * laid out. Selection listeners overwrite the year and month fields. Confirm dismisses the popup
 * and passes those fields to the listener, and getData joins them with a dash.
 */
package com.sc.hexin.account.window;

import android.content.Context;
import android.text.TextUtils;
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

public class ExtractRecordWindow extends BasePopupWindow {
    private static final String TAG = "ExtractRecordWindow";
    private WheelPicker yearPicker;
    private WheelPicker monthPicker;
    private TextView cancelTextView;
    private TextView confirmTextView;
    private Context mContext;
    private OnExtractRecordWindowListener windowListener;

    /**
     * Hold today's year and month until a wheel selection replaces them with the chosen entry
     * text, unchanged.
     */
    private String year;
    private String month;
    /**
     * Index of today's year and month in their arrays, or -1 when no entry equals them; only a
     * value other than -1 is applied to a wheel.
     */
    int yearPosition = -1;
    int monthPosition = -1;

    public void setWindowListener(OnExtractRecordWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public ExtractRecordWindow(Context context) {
        super(context);
        this.mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAlignBackground(true);

        yearPicker = findViewById(R.id.extract_record_year);
        monthPicker = findViewById(R.id.extract_record_month);
        cancelTextView = findViewById(R.id.extract_record_cancel);
        confirmTextView = findViewById(R.id.extract_record_confirm);

        List<String> years = Arrays.asList(mContext.getResources().getStringArray(R.array.years));
        List<String> months = Arrays.asList(context.getResources().getStringArray(R.array.months));
        // Splits the date string on dashes and takes its first two parts as the year and the
        // month.
        String[] dateArray = DateTimeUtil.getCurrentData().split("-");
        year = dateArray[0];
        month = dateArray[1];
        // Months below 10 lose their zero, so "05" becomes "5" for the exact comparison with the
        // months entries; the check keeps "10" from becoming "1".
        if (Integer.parseInt(month) < 10) {
            month = month.replace("0", "");
        }
        for (int i = 0; i < years.size(); i++) {
            // Exact match is required here, unlike the contains check in EarningsWindow. An entry
            // with any extra text leaves yearPosition at -1, and no default is applied.
            if (TextUtils.equals(years.get(i), year)) {
                yearPosition = i;
                break;
            }
        }
        // Same exact-match search for the month, done after its leading zero has been removed.
        for (int i = 0; i < months.size(); i++) {
            if (TextUtils.equals(months.get(i), month)) {
                monthPosition = i;
                break;
            }
        }

        yearPicker.setData(years);
        monthPicker.setData(months);
        // 设置默认显示年份
        if (yearPosition != -1) {
            // Posted so the selection is applied once the wheel is laid out with its data; it is
            // scheduled only when a match was found.
            yearPicker.post(new Runnable() {
                @Override
                public void run() {
                    yearPicker.setSelectedItemPosition(yearPosition);
                }
            });
        }
        // 设置默认显示月份
        if (monthPosition != -1) {
            monthPicker.post(new Runnable() {
                @Override
                public void run() {
                    monthPicker.setSelectedItemPosition(monthPosition);
                }
            });
        }
        // 监听年份
        yearPicker.setOnItemSelectedListener((picker, data, position) -> {
            // Stores the entry text as shown, with nothing stripped, unlike the year wheel in
            // EarningsWindow.
            year = data.toString();
        });
        // 监听月份
        monthPicker.setOnItemSelectedListener((picker, data, position) -> {
            month = data.toString();
        });
        // 取消
        cancelTextView.setOnClickListener(v -> dismiss());
        confirmTextView.setOnClickListener(v -> {
            dismiss();
            if (windowListener != null) {
                windowListener.onListener(year, month);
            }
        });
    }

    /**
     * Joins the current fields with a dash, so year "Y" and month "5" give "Y-5". Before any
     * selection this is today's year and the month without its leading zero.
     */
    public String getData() {
        return year + "-" + month;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.extract_record_window);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(-1f, 0f, 250);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, -1f, 250);
    }

    public interface OnExtractRecordWindowListener {
        void onListener(String year, String month);
    }
}
