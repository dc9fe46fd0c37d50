/*
 * A placeholder panel that covers a content view and switches between loading, empty, failure,
 * location-error and success displays. initView inflates transition_view and reads styled
 * attributes: texts, colors, icons, the loading animation file, the retry button's look and the
 * content view's id. It then fills any missing texts from string resources. Each public on* method
 * stores the new state in mStatus and calls execute, which shows or hides this panel and the
 * content view and sets the animation, icon, text and button. Calls for the state that is already
 * current are ignored.
 */
package com.sc.hexin.tool.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.sc.hexin.tool.R;
import com.sc.hexin.tool.utill.NetWorkUtils;

/**
 *      管理页面的转页控件，识别手机网络状态，及功能可扩展
 */
public class TransitionView extends BaseLinearLayout {
    private static final String TAG = "TransitionView";

    private LottieAnimationView animationView;
    private ImageView imageView;
    private TextView textView;
    private TextView button;

    private View mView;

    /**
     * A Lottie asset path that the loadFile attribute can replace. While it is non-empty, the
     * loading state shows the animation instead of an icon.
     */
    private String defaultLoadingFile = "lottie/loading.json";
    /**
     * Resource ids for the state images; the checks treat values of zero or below, such as the -1
     * default for loadIcon, as "no icon".
     */
    private int defaultLoadingIcon;
    private int defaultEmptyIcon;
    private int defaultFailIcon;

    private String loadText;
    /**
     * Color values read with getColor; -1 means no custom color was set.
     */
    private int loadTextColor;
    private String failText;
    private int failTextColor;
    private String emptyText;
    private int emptyTextColor;

    private int networkIcon;
    private String networkText;
    /**
     * Unlike the load, fail and empty colors, this and the location and button colors are resource
     * ids, resolved later through getResources().getColor.
     */
    private int networkTextColor;
    private int locationIcon;
    private String locationText;
    private int locationTextColor;

    private String buttonText;
    private int buttonTextColor;
    private int buttonBackground;
    /**
     * Holds a View visibility constant that is passed straight to setVisibility for the button in
     * the fail and location states; the default is GONE.
     */
    private int buttonVisible;

    /**
     * The current display state. It starts as LOADER, and each on* method compares against it to
     * skip repeat calls.
     */
    private TransitionStatus mStatus = TransitionStatus.LOADER;

    enum TransitionStatus {
        LOADER,SUCCESS,FAIL,EMPTY,LOCATION
    }

    public TransitionView(Context context) {
        super(context);
    }

    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.transition_view,this);
        animationView = findViewById(R.id.transition_anim);
        imageView = findViewById(R.id.transition_image);
        textView = findViewById(R.id.transition_text);
        button = findViewById(R.id.transition_button);

        // mAttrs comes from the base class. When it is null, every field below keeps its Java
        // default (null texts, zero ids and colors).
        if (mAttrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(mAttrs, R.styleable.TransitionView,0,0);
            try {
                String loadFile = typedArray.getString(R.styleable.TransitionView_loadFile);
                defaultLoadingIcon = typedArray.getResourceId(R.styleable.TransitionView_loadIcon,-1);
                defaultEmptyIcon = typedArray.getResourceId(R.styleable.TransitionView_emptyIcon,R.drawable.empty);
                defaultFailIcon = typedArray.getResourceId(R.styleable.TransitionView_failIcon,R.drawable.fail);
                loadText = typedArray.getString(R.styleable.TransitionView_loadText);
                loadTextColor = typedArray.getColor(R.styleable.TransitionView_loadTextColor,-1);
                failText = typedArray.getString(R.styleable.TransitionView_failText);
                failTextColor = typedArray.getColor(R.styleable.TransitionView_failTextColor,-1);
                emptyText = typedArray.getString(R.styleable.TransitionView_emptyText);
                emptyTextColor = typedArray.getColor(R.styleable.TransitionView_emptyTextColor,-1);

                networkIcon = typedArray.getResourceId(R.styleable.TransitionView_networkIcon,R.drawable.fail_network);
                networkText = typedArray.getString(R.styleable.TransitionView_networkText);
                networkTextColor = typedArray.getResourceId(R.styleable.TransitionView_networkTextColor,-1);
                locationIcon = typedArray.getResourceId(R.styleable.TransitionView_locationIcon,R.drawable.fail_location);
                locationText = typedArray.getString(R.styleable.TransitionView_locationText);
                locationTextColor = typedArray.getResourceId(R.styleable.TransitionView_locationTextColor,-1);

                buttonText = typedArray.getString(R.styleable.TransitionView_buttonText);
                buttonTextColor = typedArray.getResourceId(R.styleable.TransitionView_buttonTextColor,-1);
                buttonBackground = typedArray.getResourceId(R.styleable.TransitionView_buttonBackground, -1);
                buttonVisible = typedArray.getInt(R.styleable.TransitionView_buttonVisible, GONE);

                // The id of the content view this panel replaces. findViewById only searches this
                // view's own subtree, so that view must be among its children.
                final int viewId = typedArray.getInteger(R.styleable.TransitionView_viewId,-1);
                if (viewId > 0) {
                    mView = findViewById(viewId);
                }

                // A custom animation file both replaces the default path and is loaded into the
                // Lottie view at once.
                if (!TextUtils.isEmpty(loadFile)) {
                    defaultLoadingFile = loadFile;
                    animationView.setAnimation(loadFile);
                }
                // Any text left empty by the attributes falls back to a string resource, so every
                // state has a message to show.
                if (TextUtils.isEmpty(loadText)) {
                    loadText = getContext().getString(R.string.load_text);
                }
                if (TextUtils.isEmpty(emptyText)) {
                    emptyText = getContext().getString(R.string.empty_text);
                }
                if (TextUtils.isEmpty(failText)) {
                    failText = getContext().getString(R.string.error_text);
                }
                if (TextUtils.isEmpty(networkText)) {
                    networkText = getContext().getString(R.string.err_network);
                }
                if (TextUtils.isEmpty(locationText)) {
                    locationText = getContext().getString(R.string.err_location);
                }

            } finally {
                typedArray.recycle();
            }
        }

        onLoader();

    }

    /**
     * Applies mStatus to the views. SUCCESS hides this panel and fades the content view in. LOADER
     * and EMPTY hide the content view at once and show this panel. FAIL and LOCATION fade the
     * content view out and fade this panel in.
     */
    private void execute() {
        switch (mStatus) {
            case SUCCESS:
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                }
                if (mView != null) {
                    animVisible(mView);
                }
                break;
            // The content view is hidden immediately here rather than faded out.
            case LOADER:
                if (mView != null) {
                    mView.setVisibility(GONE);
                }
                if (!isVisibility()) {
                    setVisibility(VISIBLE);
                }

                textView.setText(loadText);
                if (!TextUtils.isEmpty(loadText) && loadTextColor != -1) {
                    textView.setTextColor(loadTextColor);
                }

                // The icon branch runs only when no loading file is set and a loading icon id
                // above zero was given.
                if (!TextUtils.isEmpty(defaultLoadingFile)) {
                    imageView.setVisibility(GONE);
                    button.setVisibility(GONE);
                    animationView.setVisibility(VISIBLE);

                } else if (defaultLoadingIcon > 0) {
                    animationView.setVisibility(GONE);
                    button.setVisibility(GONE);
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageResource(defaultLoadingIcon);
                }
                break;
            case FAIL:
                if (mView != null) {
                    animGone(mView);
                }
                animVisible(this);
                animationView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The button follows the buttonVisible attribute, so it stays hidden unless the
                // layout asks for it.
                button.setVisibility(buttonVisible);
                textView.setText(failText);
                if (!TextUtils.isEmpty(failText) && failTextColor != -1) {
                    textView.setTextColor(failTextColor);
                }

                // Button text, color and background are applied only while the button is visible.
                // A color or background id above zero means the attribute was supplied.
                if (button.getVisibility() == VISIBLE) {
                    if (!TextUtils.isEmpty(buttonText)) {
                        button.setText(buttonText);
                    }
                    if (buttonTextColor > 0) {
                        button.setTextColor(getResources().getColor(buttonTextColor));
                    }
                    if (buttonBackground > 0) {
                        button.setBackground(getResources().getDrawable(buttonBackground));
                    }
                }
                // With no network, the network message and icon replace the generic failure text,
                // and the return skips the fail icon below.
                if (!NetWorkUtils.isNetWorkEnable(getContext())) {
                    textView.setText(networkText);
                    if (!TextUtils.isEmpty(networkText) && networkTextColor != -1) {
                        textView.setTextColor(getResources().getColor(networkTextColor));
                    }
                    imageView.setImageResource(networkIcon);
                    return;
                }

                if (defaultFailIcon > 0) {
                    imageView.setImageResource(defaultFailIcon);
                }

                break;
            case EMPTY:
                if (mView != null) {
                    mView.setVisibility(GONE);
                }
                if (!isVisibility()) {
                    setVisibility(VISIBLE);
                }
                textView.setText(emptyText);
                if (!TextUtils.isEmpty(emptyText) && emptyTextColor != -1) {
                    textView.setTextColor(emptyTextColor);
                }

                // The empty icon replaces both the animation and any earlier image; the button's
                // visibility is left as the previous state set it.
                if (defaultEmptyIcon > 0) {
                    animationView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(defaultEmptyIcon);
                }
                break;
            // Handled like FAIL but with no network check: the location text and icon are always
            // used.
            case LOCATION:
                if (mView != null) {
                    animGone(mView);
                }
                animVisible(this);
                animationView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                button.setVisibility(buttonVisible);
                textView.setText(locationText);
                if (!TextUtils.isEmpty(locationText) && locationTextColor != -1) {
                    textView.setTextColor(getResources().getColor(locationTextColor));
                }
                imageView.setImageResource(locationIcon);
                if (button.getVisibility() == VISIBLE) {
                    if (!TextUtils.isEmpty(buttonText)) {
                        button.setText(buttonText);
                    }
                    if (buttonTextColor > 0) {
                        button.setTextColor(getResources().getColor(buttonTextColor));
                    }
                    if (buttonBackground > 0) {
                        button.setBackground(getResources().getDrawable(buttonBackground));
                    }
                }
                break;
        }

    }

    /**
     * Each on* method ignores a request for the current state, so, for example, a second onFail in
     * a row does not re-check the network.
     */
    public void onLoader() {
        if (mStatus == TransitionStatus.LOADER) {
            return;
        }

        mStatus = TransitionStatus.LOADER;
        execute();
    }

    public void onEmpty() {
        if (mStatus == TransitionStatus.EMPTY) {
            return;
        }

        mStatus = TransitionStatus.EMPTY;
        execute();
    }

    public void onFail() {
        if (mStatus == TransitionStatus.FAIL) {
            return;
        }

        mStatus = TransitionStatus.FAIL;
        execute();
    }

    public void onLocation() {
        if (mStatus == TransitionStatus.LOCATION) {
            return;
        }

        mStatus = TransitionStatus.LOCATION;
        execute();
    }

    public void onSuccess() {
        if (mStatus == TransitionStatus.SUCCESS) {
            return;
        }

        mStatus = TransitionStatus.SUCCESS;
        execute();
    }

    public boolean isVisibility() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The same button serves both the fail and location states, so this listener fires in either
     * one.
     */
    public void addFailClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public boolean isLoading() {
        return mStatus == TransitionStatus.LOADER;
    }

    /**
     * True while the empty state is shown.
     */
    public boolean isNull() {
        return mStatus == TransitionStatus.EMPTY;
    }

    public boolean isFail() {
        return mStatus == TransitionStatus.FAIL;
    }

    private void animVisible(View view) {
        view.setVisibility(VISIBLE);
        // Clearing the listener stops an earlier animGone callback from setting the view to GONE
        // when this fade-in ends.
        view.animate().alpha(1f).setDuration(500).setListener(null);
    }

    private void animGone(View view){
        // Fades the view to transparent over 500 ms, then sets it to GONE once the animation ends,
        // so it stays visible while fading.
        view.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(GONE);
            }
        });
    }
}
