/*
 * Base for the response types: a numeric code and a message set through setCode and setMsg, with
 * code 0 and message null until set.
 */
package com.cyvenor.fusion.network.response;

public class BaseResponse {
    private int code;
    private String message;

    public void setMsg(String value) {
        this.message = value;
    }

    public void setCode(int value) {
        this.code = value;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return message;
    }
}
