/*
 * Keeps the EditText's own text and keyboard handling but replaces its look. The background and
 * cursor are removed, input is limited to six digits, and onDraw paints six square rounded boxes
 * with one character centred in each. The caret is pinned to the end, so the box after the last
 * digit is the one highlighted while the view has focus. onTextChanged redraws on every edit and
 * hands the whole code to the listener when an addition makes it six long.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Six-digit code input drawn as six boxes, one digit in each. The listener is told once each time
 * the sixth digit is entered.
 */
public class CustomPasswordInputView extends AppCompatEditText {

    public interface OnInputListener {
        void onInput(String content);
    }

    private static final int LENGTH = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float spacing;
    private float radius;
    private float strokeWidth;
    private int normalColor = Color.parseColor("#DDDDDD");
    private int focusColor = Color.parseColor("#1E88E5");

    private OnInputListener inputListener;

    public CustomPasswordInputView(Context context) {
        super(context);
        init();
    }

    public CustomPasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor after super, when the field initializers have run, so the
     * paints and colours exist here.
     */
    private void init() {
        spacing = dp(10);
        radius = dp(4);
        strokeWidth = dp(1);
        setBackground(null);
        setCursorVisible(false);
        // Turning off long click keeps the text selection menu from appearing.
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops a seventh character before it reaches the text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});

        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Square boxes across the width, at most 50dp tall.
            float box = (getMeasuredWidth() - spacing * (LENGTH - 1)) / LENGTH;
            // Example at density 2: width 360 px and spacing 20 px give box = (360 - 100) / 6 ≈ 43
            // px, which is under the 100 px cap and is then raised to the 30dp floor of 60 px.
            int height = (int) Math.min(box, dp(50));
            setMeasuredDimension(getMeasuredWidth(), Math.max(height, (int) dp(30)));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Redraws for deletions too, so emptied boxes clear.
        invalidate();
        // Only the change that fills the last box reports, so the listener runs once per code.
        if (text != null && text.length() == LENGTH && lengthAfter > lengthBefore && inputListener != null) {
            inputListener.onInput(text.toString());
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Keeps the caret at the end, so digits are always added or removed at the end.
        CharSequence text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            // setSelection calls this method again, now with both ends at the end, so the check
            // above ends the recursion.
            setSelection(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String content = getText() == null ? "" : getText().toString();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The box side is the smaller of the width share and the height, so the boxes stay square
        // and fit in either direction.
        float box = Math.min((width - spacing * (LENGTH - 1)) / LENGTH, height);
        float total = box * LENGTH + spacing * (LENGTH - 1);
        // Centres the row horizontally and the boxes vertically inside the padding.
        float left = getPaddingLeft() + (width - total) / 2f;
        float top = getPaddingTop() + (height - box) / 2f;
        // Insetting by half the stroke keeps the outline inside the box.
        float half = strokeWidth / 2f;

        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextSize(getTextSize());
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting the midpoint of ascent and descent centres the glyphs
        // on the middle of the box.
        float baseline = top + box / 2f - (metrics.ascent + metrics.descent) / 2f;

        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (box + spacing);
            rect.set(x + half, top + half, x + box - half, top + box - half);
            // Example: with 3 digits the fourth box is current; with all 6 the last box stays
            // current.
            boolean current = isFocused() && (i == content.length() || (i == LENGTH - 1 && content.length() == LENGTH));
            boxPaint.setColor(current ? focusColor : normalColor);
            canvas.drawRoundRect(rect, radius, radius, boxPaint);
            if (i < content.length()) {
                canvas.drawText(String.valueOf(content.charAt(i)), x + box / 2f, baseline, textPaint);
            }
        }
    }
}
