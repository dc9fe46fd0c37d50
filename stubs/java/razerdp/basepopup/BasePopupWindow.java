/*
 * Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow); the 2.x library is not served by any
 * registry reachable here (3.x is, but lacks this API). An android.widget.PopupWindow (focusable,
 * dismissed by a touch outside or back) around the view from onCreateContentView(), which the
 * constructor calls, so findViewById works right after super(context). showPopupWindow(anchor) shows
 * it below the anchor, showPopupWindow() in the middle of the activity's window; the show animation
 * runs on the content view, and dismiss() runs the dismiss animation before closing. No background
 * dim or blur: setAlignBackground only keeps its flag.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private boolean mAlignBackground;
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            mPopupWindow.dismiss();
        }
    };

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    /** Moves from start to end pixels. */
    protected Animation getTranslateVerticalAnimation(int start, int end, int durationMillis) {
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /** Moves from fromY to toY times the content's own height. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public BasePopupWindow setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public BasePopupWindow setHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    public BasePopupWindow setAlignBackground(boolean alignBackground) {
        mAlignBackground = alignBackground;
        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    public void showPopupWindow(View anchorView) {
        beforeShow();
        mPopupWindow.showAsDropDown(anchorView);
        startShowAnimation();
    }

    public void showPopupWindow() {
        beforeShow();
        mPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        startShowAnimation();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (!mPopupWindow.isShowing()) return;
        Animation animation = onCreateDismissAnimation();
        if (animation == null) {
            mPopupWindow.dismiss();
            return;
        }
        animation.setFillAfter(true);
        mContentView.removeCallbacks(mDismissRunnable);
        mContentView.startAnimation(animation);
        mContentView.postDelayed(mDismissRunnable, animation.getDuration());
    }

    private void beforeShow() {
        mContentView.removeCallbacks(mDismissRunnable);
        mContentView.clearAnimation();
    }

    private void startShowAnimation() {
        Animation animation = onCreateShowAnimation();
        if (animation != null) mContentView.startAnimation(animation);
    }

    /** Called once the popup has closed, however it was closed. */
    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public abstract void onDismiss();
    }
}
