/*
 * Stand-in for OkGo 3.x's Callback (the real library is not served by any registry reachable here).
 * convertResponse runs on OkHttp's thread; every other method runs on the Android main thread:
 * onStart (when execute is called), then onSuccess or onError, then onFinish.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
