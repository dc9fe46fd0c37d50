/*
 * Stand-in for OkGo 3.x's Callback (the real library is not served by any registry reachable here).
 * convertResponse runs on OkHttp's thread; every other method runs on the Android main thread:
 * onSuccess or onError.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
