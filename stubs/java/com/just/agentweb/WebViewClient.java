/*
 * Stand-in for AgentWeb 4.x's WebViewClient (the real library is not served by any registry reachable
 * here): android.webkit.WebViewClient as it is, so links load inside the WebView.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
