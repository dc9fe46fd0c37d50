/*
 * Stand-in for AgentWeb 4.x's PreAgentWeb (the real library is not served by any registry reachable
 * here): ready() returns itself, go(url) loads the url in the WebView and returns the AgentWeb.
 */
package com.just.agentweb;

public class PreAgentWeb {

    private final AgentWeb mAgentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        mAgentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null) mAgentWeb.getWebView().loadUrl(url);
        return mAgentWeb;
    }
}
