/*
 * Stand-in for AgentWeb 4.x's JsAccessEntrace (the real library is not served by any registry
 * reachable here): quickCallJs(method, params...) evaluates method('p1','p2',...) in the page
 * (call it on the main thread).
 */
package com.just.agentweb;

public interface JsAccessEntrace {

    void quickCallJs(String method, String... params);
}
