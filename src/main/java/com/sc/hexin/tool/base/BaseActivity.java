/*
 * Base for the app's activities. onCreate inflates the subclass layout and calls initView, then
 * sets a white status bar with dark icons and registers the activity with ActivityManagerKit;
 * onDestroy removes it again. Events go out on the default EventBus wrapped in EventBusEntity, and
 * onEvent is an empty hook that subclasses can fill in. Intent payloads are read back either
 * through the shared COMMON_REQUEST_DATA key or through a key the caller supplies.
 */
package com.sc.hexin.tool.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sc.hexin.tool.R;
import com.sc.hexin.tool.entity.EventBusEntity;
import com.sc.hexin.tool.statusar.StatusBarUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements BaseActivityInterface {

    protected static final String TAG = "BaseActivity";

    public static final int COMMON_REQUEST_CODE = 10;
    public static final String COMMON_REQUEST_DATA = "request_data";
    public static final String COMMON_RESULT_DATA = "result_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of zero or below skips both setContentView and initView, so initView only
        // runs once the content view exists.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            initView();
        }
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        ActivityManagerKit.getInstance().addActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void setStatusBarColor(int color) {
        // Zero or negative values are ignored instead of being passed on to StatusBarUtil.
        if (color <= 0) {
            return;
        }
        StatusBarUtil.setStatusBarColor(this, color);
    }

    @Override
    public void sendEvent(String code) {
        EventBus.getDefault().post(new EventBusEntity(code));
    }

    @Override
    public void sendEvent(String code, Object data) {
        EventBus.getDefault().post(new EventBusEntity(code, data));
    }

    @Override
    public void onEvent(EventBusEntity entity) {

    }

    @Override
    public Serializable getData() {
        return getIntent().getSerializableExtra(COMMON_REQUEST_DATA);
    }

    @Override
    public Serializable getData(String key) {
        return getIntent().getSerializableExtra(key);
    }

    @Override
    public boolean getFlag(boolean value) {
        return getIntent().getBooleanExtra(COMMON_REQUEST_DATA, value);
    }

    @Override
    public void showInput(EditText inputView) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the soft keyboard has a focused view to attach to.
        inputView.requestFocus();
        manager.showSoftInput(inputView, 0);
    }

    @Override
    public void hideInput(EditText inputView) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        inputView.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerKit.getInstance().destroyActivity(this);
    }
}
