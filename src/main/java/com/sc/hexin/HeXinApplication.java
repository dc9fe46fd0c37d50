package com.sc.hexin;

import android.app.Application;

import com.sc.hexin.tool.HeXinKit;

/**
 * Application entry: HeXinKit must hold the context before any screen or tool class reads it.
 */
public class HeXinApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HeXinKit.init(this);
    }
}
