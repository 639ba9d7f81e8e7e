package com.android.helix.web;

public interface JsCallback<T> {
    /**
     * To accept the value returned by the script
     *
     * @param t value
     */
    void onResult(T t);
}
