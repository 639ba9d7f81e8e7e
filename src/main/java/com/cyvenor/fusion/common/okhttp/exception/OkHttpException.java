/*
 * Checked exception that carries an HTTP status, a separate numeric code and a message;
 * CommonCallback passes it to listeners when a request fails.
 */
package com.cyvenor.fusion.common.okhttp.exception;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class OkHttpException extends Exception {

    private int responseCode;
    private int code;
    private String message;

    @KeepIt
    public OkHttpException(int responseCode, int code, String message) {
        this.responseCode = responseCode;
        this.code = code;
        this.message = message;
    }

    @KeepIt
    public int getOkHttpResponseCode() {
        return responseCode;
    }

    @KeepIt
    public int getOkHttpCode() {
        return code;
    }

    @KeepIt
    public String getOkHttpMessage() {
        // Formats all three fields: for example (0, -1, "timeout") gives "response=0, code=-1,
        // msg=timeout". The message is kept in its own field rather than passed to Exception, so
        // getMessage does not return it.
        return "response=" + responseCode + ", code=" + code + ", msg=" + message;
    }

}
