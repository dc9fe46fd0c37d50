/*
 * A two-option payment picker that inflates pay_switch_layout into itself and keeps the live
 * choice in defaultChoose, where true means WeChat and false means Alipay. Optional XML attributes
 * can hide either row or the divider and pick the starting option. Taps on either row flip that
 * flag, swap the check drawables and notify an optional listener. isDefaultChoose reports the
 * current flag.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sc.hexin.tool.R;

public class PaySwitchLayout extends LinearLayout implements View.OnClickListener {

    private RelativeLayout weChat;
    private RelativeLayout aliPay;
    private ImageView weChatImage;
    private ImageView aliPayImage;
    private OnPayChangeListener changeListener;
    private View line;
    /**
     * Holds both the starting option and the live selection: true is WeChat, false is Alipay.
     */
    private boolean defaultChoose = true;

    /**
     * Saved before init() runs so init() can read the styled attributes; it stays null for the
     * one-argument constructor, which skips all attribute handling.
     */
    private AttributeSet attributeSet;

    public PaySwitchLayout(Context context) {
        super(context);
        init();
    }

    public PaySwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before init(), because init() checks this field to decide whether to
        // read attributes.
        this.attributeSet = attrs;
        init();
    }

    public PaySwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attributeSet = attrs;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_switch_layout,this);
        weChat = findViewById(R.id.pay_switch_wechat);
        aliPay = findViewById(R.id.pay_switch_alipay);
        weChatImage = findViewById(R.id.pay_switch_wechat_iv);
        aliPayImage = findViewById(R.id.pay_switch_alipay_iv);
        line = findViewById(R.id.pay_switch_line);

        weChat.setOnClickListener(this);
        aliPay.setOnClickListener(this);
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.PaySwitchLayout, 0, 0);
            try {
                boolean weChatOK = typedArray.getBoolean(R.styleable.PaySwitchLayout_weChat, true);
                boolean aliPayOK = typedArray.getBoolean(R.styleable.PaySwitchLayout_aliPay, true);
                boolean showLine = typedArray.getBoolean(R.styleable.PaySwitchLayout_showLine, true);
                // An integer attribute where 0 picks WeChat and any other value picks Alipay; when
                // the attribute is absent the default 0 keeps WeChat.
                defaultChoose = typedArray.getInteger(R.styleable.PaySwitchLayout_defaultChoose, 0) == 0;
                weChat.setVisibility(weChatOK ? VISIBLE : GONE);
                aliPay.setVisibility(aliPayOK ? VISIBLE : GONE);
                // The divider only appears when it is requested and both rows are visible, so a
                // single remaining row never shows a stray line.
                line.setVisibility(showLine && weChatOK && aliPayOK ? VISIBLE : GONE);

                // Moves the choice off a hidden row. For example, defaultChoose 0 with
                // weChat=false becomes false (Alipay). If both rows are hidden, only the first
                // branch runs, so the result is Alipay.
                if (defaultChoose && !weChatOK) {
                    // 如果使用属性设了隐藏微信支付
                    defaultChoose = false;
                } else if (!defaultChoose && !aliPayOK) {
                    // 如果使用属性设了隐藏支付宝支付
                    defaultChoose = true;
                }

                // Only the chosen row's image is set to the pressed drawable; the other keeps
                // whatever the layout gives it.
                if (defaultChoose) {
                    weChatImage.setImageResource(R.drawable.pay_choose_press);
                } else {
                    aliPayImage.setImageResource(R.drawable.pay_choose_press);
                }
            } finally {
                typedArray.recycle();
            }
        }

    }

    public void setChangeListener(OnPayChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onClick(View v) {
        // A tap on the row that is already selected returns early, so the listener only fires on a
        // real change.
        if (v.getId() == R.id.pay_switch_wechat) {
            if (defaultChoose == true) {
                return;
            }
            defaultChoose = true;
            // The listener is told about the new choice before the two drawables are swapped.
            if (changeListener != null) {
                changeListener.change(true);
            }
            aliPayImage.setImageResource(R.drawable.pay_choose_normal);
            weChatImage.setImageResource(R.drawable.pay_choose_press);

        } else if (v.getId() == R.id.pay_switch_alipay) {
            if (defaultChoose == false) {
                return;
            }
            defaultChoose = false;
            if (changeListener != null) {
                changeListener.change(false);
            }
            weChatImage.setImageResource(R.drawable.pay_choose_normal);
            aliPayImage.setImageResource(R.drawable.pay_choose_press);
        }
    }

    public interface OnPayChangeListener {
        /**
         * @param type  true 微信支付, false 支付宝支付
         */
        void change(boolean type);
    }

    /**
     * Returns the current selection, not only the starting one: true after a WeChat tap, false
     * after an Alipay tap.
     */
    public boolean isDefaultChoose() {
        return defaultChoose;
    }
}
