/*
 * Contract that BaseActivity implements: status bar color, posting and receiving EventBus events,
 * reading Intent extras, and showing or hiding the soft keyboard for an EditText.
 */
package com.sc.hexin.tool.base;

import android.widget.EditText;

import com.sc.hexin.tool.entity.EventBusEntity;

import java.io.Serializable;

public interface BaseActivityInterface {

    void setStatusBarColor(int colorResId);

    void sendEvent(String code);

    void sendEvent(String code, Object data);

    void onEvent(EventBusEntity entity);

    Serializable getData();

    Serializable getData(String key);

    boolean getFlag(boolean value);

    void showInput(EditText inputView);

    void hideInput(EditText inputView);

}
