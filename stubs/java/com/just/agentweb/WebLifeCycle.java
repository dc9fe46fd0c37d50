/*
 * Stand-in for AgentWeb 4.x's WebLifeCycle (the real library is not served by any registry reachable
 * here): onPause/onResume pass on to the WebView; onDestroy takes it out of its parent and destroys it.
 */
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
