/*
 * Carries the HTTP status, the data-level code and the message of a failed request or parse.
 * getOkHttpMessage joins them: (503, -2, "Server internal error") gives "Response: 503, Code: -2,
 * Msg: Server internal error".
 */
package com.cyvenor.android.common.okhttp.exception;

import com.cyvenor.android.annotation.KeepIt;

/**
 * 请求或数据解析过程中可能出现的异常
 */
public class OkHttpException extends Exception {

    private String mOkHttpMessage;
    private int mOkHttpCode;
    private int mOkHttpResponseCode;

    @KeepIt
    public OkHttpException(int responseCode, int ecode, String emsg) {
        this.mOkHttpResponseCode = responseCode;
        this.mOkHttpCode = ecode;
        this.mOkHttpMessage = emsg;
    }

    @KeepIt
    public int getOkHttpCode() {
        return this.mOkHttpCode;
    }

    @KeepIt
    public String getOkHttpMessage() {
        return "Response: " + mOkHttpResponseCode + ", Code: " + this.mOkHttpCode + ", Msg: " + this.mOkHttpMessage;
    }

    @KeepIt
    public int getOkHttpResponseCode() {
        return this.mOkHttpResponseCode;
    }
}
