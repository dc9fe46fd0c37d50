/*
 * Base for the app's fragments. onCreateView inflates the subclass layout into mContentView and
 * calls initView, and sendEvent posts EventBusEntity objects on the default EventBus in the same
 * way as BaseActivity.
 */
package com.sc.hexin.tool.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sc.hexin.tool.entity.EventBusEntity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    protected static final String TAG = "BaseFragment";

    public static final int COMMON_REQUEST_CODE = 101;

    protected View mContentView;
    protected boolean initialize = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() > 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mContentView = inflater.inflate(getLayoutId(), container, false);
            initView();
        }
        if (mContentView != null) {
            return mContentView;
        }
        // Reached only when getLayoutId is zero or below, which leaves the view to the Fragment
        // default.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void sendEvent(String code) {
        EventBus.getDefault().post(new EventBusEntity(code));
    }

    protected void sendEvent(String code, Object data) {
        EventBus.getDefault().post(new EventBusEntity(code, data));
    }
}
