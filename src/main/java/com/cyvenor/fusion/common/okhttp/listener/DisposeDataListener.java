/*
 * Receives the outcome of a request from CommonCallback, which calls it on the main thread.
 * onSuccess gets the parsed data, onFailure gets an OkHttpException, and onBusinessException gets
 * the HTTP status and the full JSON text.
 */
package com.cyvenor.fusion.common.okhttp.listener;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;

@KeepIt
public interface DisposeDataListener<T extends CommonCallback, Bean> {

    @KeepIt
    void onSuccess(T callback, Bean data);

    @KeepIt
    void onFailure(T callback, OkHttpException e);

    @KeepIt
    void onBusinessException(T callback, int statusCode, String responseJSON);

}
