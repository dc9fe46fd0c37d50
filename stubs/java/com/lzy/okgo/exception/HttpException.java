/*
 * Stand-in for OkGo 3.x's HttpException (the real library is not served by any registry reachable here):
 * the failure handed to onError when the server answers 404 or 5xx.
 */
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
    }
}
