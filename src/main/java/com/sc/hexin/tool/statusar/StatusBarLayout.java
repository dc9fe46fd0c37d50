/*
 * Builds a title bar from the status_bar_layout resource. initView inflates it, keeps references
 * to the height view, the left icon and text, the title, and the right icon and text, then styles
 * them from the StatusBarLayout XML attributes. When attributes are supplied, each side element is
 * shown only if its icon or text attribute is set, and the dark flag picks the text color.
 * Afterwards the public getters and setters let callers change texts, colors and icons at runtime.
 * The color setters act only once the matching text is present.
 */
package com.sc.hexin.tool.statusar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.hexin.tool.R;
import com.sc.hexin.tool.utill.ScreenUtil;
import com.sc.hexin.tool.view.BaseLinearLayout;

public class StatusBarLayout extends BaseLinearLayout {

    private StatusBarHeightView heightView;

    private TextView titleTextView;

    private ImageView leftImageView;

    private TextView leftTextView;

    private ImageView rightImageView;

    private TextView rightTextView;

    /**
     * The view's context cast to Activity in initView; the left icon's click handler uses it to
     * close the screen.
     */
    private Activity mActivity;

    public StatusBarLayout(Context context) {
        super(context);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflates into this view itself, so the lookups below find children of this layout and
        // must come after inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.status_bar_layout, this);

        // Requires the view to be created with an Activity context; any other context type makes
        // this cast throw.
        mActivity = (Activity) getContext();

        heightView = findViewById(R.id.status_bar_height);

        leftImageView = findViewById(R.id.status_bar_left_iv);

        leftTextView = findViewById(R.id.status_bar_left_tv);

        titleTextView = findViewById(R.id.status_bar_title);

        rightImageView = findViewById(R.id.status_bar_right_iv);

        rightTextView = findViewById(R.id.status_bar_right_tv);

        // Without XML attributes the views keep their layout defaults: nothing is hidden, colored
        // or given a click handler.
        if (null == mAttrs) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(mAttrs, R.styleable.StatusBarLayout, 0, 0);

        try {
            String leftText = a.getString(R.styleable.StatusBarLayout_leftText);

            String title = a.getString(R.styleable.StatusBarLayout_title);

            String rightText = a.getString(R.styleable.StatusBarLayout_rightText);

            // A missing icon yields -1, and the checks below treat any id <= 0 as no icon.
            int leftIcon = a.getResourceId(R.styleable.StatusBarLayout_leftIcon, -1);

            int rightIcon = a.getResourceId(R.styleable.StatusBarLayout_rightIcon, -1);

            // getDimension already returns pixels, which is why sizes are applied with
            // COMPLEX_UNIT_PX below; -1 marks an unset size, so the layout's own size stays.
            float leftTextSize = a.getDimension(R.styleable.StatusBarLayout_leftTextSize, -1);

            float titleTextSize = a.getDimension(R.styleable.StatusBarLayout_titleTextSize, -1);

            float rightTextSize = a.getDimension(R.styleable.StatusBarLayout_rightTextSize, -1);

            // The height view stays hidden unless barHeight supplies another visibility value.
            int heightVisibility = a.getInt(R.styleable.StatusBarLayout_barHeight, GONE);

            boolean rightBold = a.getBoolean(R.styleable.StatusBarLayout_rightTextBold, false);

            // Defaults to true, so a left icon closes the Activity on tap unless finish is set to
            // false.
            boolean isFinish = a.getBoolean(R.styleable.StatusBarLayout_finish, true);

            // Dark, the default, picks black text and otherwise white, for the left, title and
            // right text alike.
            boolean statusBarDark = a.getBoolean(R.styleable.StatusBarLayout_dark, true);

            // barHeight attribute is used as the visibility value of the height view
            heightView.setVisibility(heightVisibility);

            if (leftIcon > 0) {
                leftImageView.setVisibility(VISIBLE);
                leftImageView.setImageResource(leftIcon);
                // The finish handler is attached only here; setLeftImage later does not add one.
                if (null != mActivity && isFinish) {
                    leftImageView.setOnClickListener(v -> mActivity.finish());
                }
            } else {
                leftImageView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(leftText)) {
                leftTextView.setVisibility(VISIBLE);
                leftTextView.setText(leftText);
                leftTextView.setTextColor(getResources().getColor(statusBarDark ? R.color.text_black : R.color.white));
                if (leftTextSize > 0) {
                    leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
                }
            } else {
                leftTextView.setVisibility(GONE);
            }

            // Set even when the title is absent, which clears any text from the layout; color and
            // size apply only to a non-empty title.
            titleTextView.setText(title);

            if (!TextUtils.isEmpty(title)) {
                titleTextView.setTextColor(getResources().getColor(statusBarDark ? R.color.text_black : R.color.white));

                if (titleTextSize > 0) {
                    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                }
            }

            if (rightIcon > 0) {
                rightImageView.setVisibility(VISIBLE);
                rightImageView.setImageResource(rightIcon);
            } else {
                rightImageView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(rightText)) {
                rightTextView.setVisibility(VISIBLE);
                rightTextView.setText(rightText);

                rightTextView.setTextColor(getResources().getColor(statusBarDark ? R.color.text_black : R.color.white));
                if (rightTextSize > 0) {
                    rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                }

                // Texts of three or more characters get a 10dp right margin: a four-character
                // label gets it, while a two-character one keeps the layout margin.
                if (rightText.length() > 2) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightTextView.getLayoutParams();
                    if (null != params) {
                        params.rightMargin = ScreenUtil.dp2px(10);
                        rightTextView.setLayoutParams(params);
                    }
                }

                rightTextView.setTypeface(rightBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                rightTextView.setVisibility(GONE);
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if a lookup throws.
            a.recycle();
        }
    }

    /**
     * The getters expose the inner views so callers can attach listeners or restyle them; for
     * example, the right icon gets no click handler here.
     */
    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setCenterText(String centerText) {
        titleTextView.setText(centerText);
    }

    /**
     * Takes a color resource id, not an ARGB value, and ignores ids <= 0. It also does nothing
     * while the title is empty, so set the title first.
     */
    public void setCenterTextColor(int color) {
        if (color > 0 && !TextUtils.isEmpty(titleTextView.getText().toString())) {
            titleTextView.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * Changes only the text and visibility; the margin, bold style and color chosen in initView
     * are not recomputed for the new text.
     */
    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(rightText);
        } else {
            rightTextView.setVisibility(GONE);
        }
    }

    public void setRightTextColor(int color) {
        // Applies only while the right text is visible, so call it after a non-empty setRightText
        // or an XML rightText.
        if (color > 0 && rightTextView.getVisibility() == VISIBLE) {
            rightTextView.setTextColor(getResources().getColor(color));
        }
    }

    public void setLeftText(String leftText) {
        if (TextUtils.isEmpty(leftText)) {
            leftTextView.setVisibility(GONE);
        } else {
            leftTextView.setVisibility(VISIBLE);
            leftTextView.setText(leftText);
        }
    }

    /**
     * Shows the left icon without attaching the finish handler that initView adds.
     */
    public void setLeftImage(int resource) {
        if (leftImageView.getVisibility() != VISIBLE) {
            leftImageView.setVisibility(VISIBLE);
        }
        leftImageView.setImageResource(resource);
    }

    public void setRightImage(int resource) {
        rightImageView.setVisibility(VISIBLE);
        rightImageView.setImageResource(resource);
    }
}
