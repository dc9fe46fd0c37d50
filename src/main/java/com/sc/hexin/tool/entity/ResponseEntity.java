/*
 * The envelope for a server reply: an int code, a message, and an untyped data payload that
 * callers convert themselves. isSuccess compares code with HeXinContents.RESPONSE_SUCCESS, and
 * isFail is its exact negation.
 */
package com.sc.hexin.tool.entity;

import com.sc.hexin.tool.HeXinContents;

import java.io.Serializable;

/**
 * 统一返回体 {"code":200,"msg":"...","data":...}
 */
public class ResponseEntity implements Serializable {

    private int code;

    private String msg;

    //对象、数组、字符串或数字
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Only code 200 is a success.
     */
    public boolean isSuccess() {
        return code == HeXinContents.RESPONSE_SUCCESS;
    }

    /**
     * Any code other than the success constant counts as a failure, including 0 when code was
     * never set.
     */
    public boolean isFail() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "ResponseEntity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
