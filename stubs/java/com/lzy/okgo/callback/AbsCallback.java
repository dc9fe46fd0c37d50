/*
 * Stand-in for OkGo 3.x's AbsCallback (the real library is not served by any registry reachable here):
 * empty defaults; onError prints the failure's stack trace, as OkGo does.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
        Throwable throwable = response.getException();
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
