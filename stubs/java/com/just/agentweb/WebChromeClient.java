/*
 * Stand-in for AgentWeb 4.x's WebChromeClient (the real library is not served by any registry
 * reachable here): android.webkit.WebChromeClient that moves AgentWeb's progress bar (when
 * useDefaultIndicator() was called) in onProgressChanged and hides it at 100.
 */
package com.just.agentweb;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebChromeClient extends android.webkit.WebChromeClient {

    ProgressBar mIndicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mIndicator != null) {
            mIndicator.setProgress(newProgress);
            mIndicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
