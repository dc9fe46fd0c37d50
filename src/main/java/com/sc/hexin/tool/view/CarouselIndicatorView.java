/*
 * Draws a centred row of count equal slots, each sized to the larger of the default dot and either
 * drawable's intrinsic size, with one dot size of spacing between them. init sets the count and
 * resets the selection, playBy moves the selection, and both trigger a redraw. onMeasure, onDraw
 * and onTouchEvent all derive the same slot geometry from itemWidth, itemHeight and dotSpacing, so
 * a tap maps back to the slot that was drawn there.
 */
package com.sc.hexin.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Row of page dots under a carousel. Each dot is the normal or the selected drawable; without
 * drawables it paints a translucent and a solid white circle. A tap on a dot reports its index.
 */
public class CarouselIndicatorView extends View {

    public interface OnIndicatorListener {
        void onIndicator(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable normalDrawable;
    private Drawable selectDrawable;
    private int count;
    private int selected;
    private int dotSize;
    private int dotSpacing;
    private OnIndicatorListener indicatorListener;

    public CarouselIndicatorView(Context context) {
        this(context, null);
    }

    public CarouselIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default dot is 6dp, for example 12 px at density 2, and the spacing equals it.
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        dotSpacing = dotSize;
    }

    public void setBitmapNormal(int resId) {
        normalDrawable = ContextCompat.getDrawable(getContext(), resId);
        // A new drawable can change the slot size, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setBitmapSelect(int resId) {
        selectDrawable = ContextCompat.getDrawable(getContext(), resId);
        requestLayout();
        invalidate();
    }

    /**
     * Shows count dots with the first one selected.
     */
    public void init(int count) {
        // A negative count is treated as zero dots.
        this.count = Math.max(count, 0);
        this.selected = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the selection from oldPosition to newPosition.
     */
    public void playBy(int oldPosition, int newPosition) {
        // Out-of-range positions leave the current selection unchanged.
        if (newPosition < 0 || newPosition >= count) {
            return;
        }
        selected = newPosition;
        invalidate();
    }

    public void setIndicatorListener(OnIndicatorListener listener) {
        this.indicatorListener = listener;
    }

    private int itemWidth() {
        int width = dotSize;
        if (normalDrawable != null && normalDrawable.getIntrinsicWidth() > 0) {
            width = Math.max(width, normalDrawable.getIntrinsicWidth());
        }
        if (selectDrawable != null && selectDrawable.getIntrinsicWidth() > 0) {
            width = Math.max(width, selectDrawable.getIntrinsicWidth());
        }
        return width;
    }

    private int itemHeight() {
        int height = dotSize;
        if (normalDrawable != null && normalDrawable.getIntrinsicHeight() > 0) {
            height = Math.max(height, normalDrawable.getIntrinsicHeight());
        }
        if (selectDrawable != null && selectDrawable.getIntrinsicHeight() > 0) {
            height = Math.max(height, selectDrawable.getIntrinsicHeight());
        }
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots of 12 px with 12 px spacing need 3*12 + 2*12 = 60 px plus padding; zero
        // dots need only the padding.
        int width = count == 0 ? 0 : count * itemWidth() + (count - 1) * dotSpacing;
        width += getPaddingLeft() + getPaddingRight();
        int height = itemHeight() + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec caps it or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        int itemWidth = itemWidth();
        int itemHeight = itemHeight();
        int total = count * itemWidth + (count - 1) * dotSpacing;
        // Centres the row in the view; with width 100 and total 60, the first slot starts at x =
        // 20.
        int left = (getWidth() - total) / 2;
        int top = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < count; i++) {
            int x = left + i * (itemWidth + dotSpacing);
            // A dot falls back to a painted circle only when its own drawable is missing.
            Drawable drawable = i == selected ? selectDrawable : normalDrawable;
            if (drawable != null) {
                drawable.setBounds(x, top, x + itemWidth, top + itemHeight);
                drawable.draw(canvas);
            } else {
                paint.setColor(i == selected ? Color.WHITE : Color.argb(120, 255, 255, 255));
                canvas.drawCircle(x + itemWidth / 2f, top + itemHeight / 2f, Math.min(itemWidth, itemHeight) / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count == 0) {
            // Declining events when there are no dots lets them pass to the views behind.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && indicatorListener != null) {
            int itemWidth = itemWidth();
            int total = count * itemWidth + (count - 1) * dotSpacing;
            int left = (getWidth() - total) / 2;
            // Each slot and the gap after it span itemWidth + dotSpacing; with left 20 and slots
            // of 24, a tap at x = 70 gives (70 - 20) / 24 = 2.
            int index = (int) ((event.getX() - left) / (itemWidth + dotSpacing));
            if (index >= 0 && index < count) {
                indicatorListener.onIndicator(index);
            }
        }
        // Consuming every event, the down included, is what makes the up arrive here.
        return true;
    }
}
