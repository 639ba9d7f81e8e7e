/*
 * Serializable value object pairing an integer error code with an optional message that may be
 * null.
 */
package com.cyvenor.gamesdk.net;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class ImgoExceptionInfo implements Serializable {

    private int code;
    @Nullable
    private String message;

    public ImgoExceptionInfo(int code) {
        this(code, null);
    }

    public ImgoExceptionInfo(int code, @Nullable String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
