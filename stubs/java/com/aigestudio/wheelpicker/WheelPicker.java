/*
 * Stand-in for WheelPicker (com.aigestudio.wheelpicker); the real library is not served by any
 * registry reachable here. A plain picker: five rows of the data's toString() with the selected item
 * in the middle row (dark, between two lines). Dragging up or down moves the selection by whole rows;
 * tapping a row selects it. Each selection by touch calls OnItemSelectedListener; setData and
 * setSelectedItemPosition do not. No curved wheel, fling, sound or wheel_* XML attributes.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are laid out around the view's vertical centre and shifted by mDragOffset while a drag is
 * under way. On release the offset is rounded to whole rows of mItemHeight and subtracted from the
 * selection: with rows 120 px high, an upward drag of 130 px (dy = -130) rounds to -1 and selects
 * the next item. A tap instead adds the rounded row distance of the touch from the centre. Both
 * paths clamp the index in select, which calls the listener only when there is data.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ROWS = 5;

    private List<?> mData = new ArrayList<>();
    private int mSelected;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mTouchSlop;
    private float mDownY;
    private float mDragOffset;
    private boolean mMoved;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (mSelected >= mData.size()) mSelected = Math.max(0, mData.size() - 1);
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ROWS * mItemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2f;
        int rows = VISIBLE_ROWS / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) continue;
            float y = centerY + i * mItemHeight + mDragOffset;
            boolean middle = Math.abs(y - centerY) < mItemHeight / 2f;
            mPaint.setColor(middle ? Color.parseColor("#222222") : Color.parseColor("#A0A0A0"));
            canvas.drawText(String.valueOf(mData.get(index)), centerX, y + textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = event.getY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) mMoved = true;
                if (mMoved) {
                    mDragOffset = dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int index;
                if (mMoved) {
                    index = mSelected - Math.round(mDragOffset / mItemHeight);
                } else {
                    index = mSelected + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    performClick();
                }
                mDragOffset = 0;
                select(index);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        invalidate();
        if (mData.isEmpty()) return;
        mSelected = Math.max(0, Math.min(index, mData.size() - 1));
        if (mListener != null) mListener.onItemSelected(this, mData.get(mSelected), mSelected);
    }
}
