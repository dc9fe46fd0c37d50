/*
 * Stand-in for OkGo 3.x's StringCallback (the real library is not served by any registry reachable here):
 * the response body as a String (null when there is no body).
 */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        return body.string();
    }
}
