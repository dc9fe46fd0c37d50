/*
 * Stand-in for OkGo 3.x's Request (the real library is not served by any registry reachable here):
 * collects params and headers (starting from OkGo's common headers) and, on execute(callback), sends
 * the request through OkGo's OkHttpClient with enqueue. A socket time-out is retried up to the retry
 * count; a 404 or 5xx answer is an error (HttpException); otherwise the body goes through the
 * callback's convertResponse. onSuccess or onError arrives on the Android main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected int retryCount;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        retryCount = go.getRetryCount();
        if (go.getCommonHeaders() != null) headers.put(go.getCommonHeaders());
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, double value) {
        params.put(key, value);
        return (R) this;
    }

    /** The OkHttp request with the url, headers and body of this request. */
    public abstract okhttp3.Request generateRequest();

    protected void addHeaders(okhttp3.Request.Builder builder) {
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        final okhttp3.Request request = generateRequest();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            private int currentRetryCount = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException && currentRetryCount < retryCount) {
                    currentRetryCount++;
                    client.newCall(request).enqueue(this);
                    return;
                }
                deliverError(delivery, callback, Response.<T>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliverError(delivery, callback,
                                Response.<T>error(new HttpException(code, response.message())));
                        return;
                    }
                    final Response<T> success;
                    try {
                        success = Response.success(callback.convertResponse(response));
                    } catch (Throwable throwable) {
                        deliverError(delivery, callback, Response.<T>error(throwable));
                        return;
                    }
                    delivery.post(() -> callback.onSuccess(success));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(Handler delivery, final Callback<T> callback, final Response<T> error) {
        delivery.post(() -> callback.onError(error));
    }
}
