/*
 * Stand-in for AgentWeb 4.x (com.just.agentweb); the real library is not served by any registry
 * reachable here. It puts an android.webkit.WebView (JavaScript and DOM storage on) into the given
 * parent, with a thin progress bar on top when useDefaultIndicator() is called, sets the clients and
 * JavaScript interfaces given, and loads the url on go(). No file chooser, download, permission or
 * error-page handling of its own.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AgentWeb {

    private final WebView mWebView;
    private final FrameLayout mParentLayout;

    private AgentWeb(WebView webView, FrameLayout parentLayout) {
        mWebView = webView;
        mParentLayout = parentLayout;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
            }

            @Override
            public void onDestroy() {
                ViewGroup parent = (ViewGroup) mParentLayout.getParent();
                if (parent != null) parent.removeView(mParentLayout);
                mWebView.stopLoading();
                mParentLayout.removeView(mWebView);
                mWebView.destroy();
            }
        };
    }

    /** quickCallJs(method, params...) evaluates method('param1','param2',...) in the page. */
    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace() {
            @Override
            public void quickCallJs(String method, String... params) {
                StringBuilder js = new StringBuilder(method).append('(');
                if (params != null) {
                    for (int i = 0; i < params.length; i++) {
                        if (i > 0) js.append(',');
                        js.append('\'').append(params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
                    }
                }
                js.append(')');
                mWebView.evaluateJavascript(js.toString(), null);
            }
        };
    }

    WebView getWebView() {
        return mWebView;
    }

    public static final class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mViewGroup;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private android.webkit.WebChromeClient mWebChromeClient;
        private android.webkit.WebViewClient mWebViewClient;
        private final Map<String, Object> mJavaObjects = new LinkedHashMap<>();

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup viewGroup, ViewGroup.LayoutParams lp) {
            mViewGroup = viewGroup;
            mLayoutParams = lp;
            return new IndicatorBuilder(this);
        }
    }

    public static final class IndicatorBuilder {
        private final AgentBuilder mBuilder;

        IndicatorBuilder(AgentBuilder builder) {
            mBuilder = builder;
        }

        /**
         * Here the only way on to CommonBuilder is this method, so every AgentWeb built gets the 3
         * dp progress bar; AgentWeb's own IndicatorBuilder also offers closeIndicator() and a
         * useDefaultIndicator overload that sets the bar's colour and height.
         */
        public CommonBuilder useDefaultIndicator() {
            mBuilder.mIndicator = true;
            return new CommonBuilder(mBuilder);
        }
    }

    public static final class CommonBuilder {
        private final AgentBuilder mBuilder;

        CommonBuilder(AgentBuilder builder) {
            mBuilder = builder;
        }

        public CommonBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            mBuilder.mWebChromeClient = webChromeClient;
            return this;
        }

        public CommonBuilder setWebViewClient(android.webkit.WebViewClient webViewClient) {
            mBuilder.mWebViewClient = webViewClient;
            return this;
        }

        public CommonBuilder addJavascriptInterface(String name, Object o) {
            mBuilder.mJavaObjects.put(name, o);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            AgentBuilder b = mBuilder;
            FrameLayout parentLayout = new FrameLayout(b.mActivity);
            WebView webView = new WebView(b.mActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            parentLayout.addView(webView, new FrameLayout.LayoutParams(-1, -1));

            ProgressBar indicator = null;
            if (b.mIndicator) {
                indicator = new ProgressBar(b.mActivity, null, android.R.attr.progressBarStyleHorizontal);
                indicator.setMax(100);
                int height = (int) (3 * b.mActivity.getResources().getDisplayMetrics().density);
                parentLayout.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
            }
            android.webkit.WebChromeClient chromeClient = b.mWebChromeClient;
            if (chromeClient == null) chromeClient = new WebChromeClient();
            if (chromeClient instanceof WebChromeClient) ((WebChromeClient) chromeClient).mIndicator = indicator;
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(b.mWebViewClient != null ? b.mWebViewClient : new WebViewClient());
            for (Map.Entry<String, Object> entry : b.mJavaObjects.entrySet()) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
            if (b.mLayoutParams != null) {
                b.mViewGroup.addView(parentLayout, b.mLayoutParams);
            } else {
                b.mViewGroup.addView(parentLayout);
            }
            return new PreAgentWeb(new AgentWeb(webView, parentLayout));
        }
    }
}
