/*
 * Receives the outcome of a JsonResponseCallback: onSuccess gets the callback and the parsed data,
 * and onFailure gets an OkHttpException holding the status, code and message.
 */
package com.cyvenor.android.common.okhttp.listener;

import com.cyvenor.android.annotation.KeepIt;
import com.cyvenor.android.common.okhttp.callback.JsonResponseCallback;
import com.cyvenor.android.common.okhttp.exception.OkHttpException;

/**
 * 事件回调处理监听
 */
@KeepIt
public interface DisposeDataListener<T extends JsonResponseCallback, Bean> {

    @KeepIt
    void onSuccess(T response, Bean data);

    @KeepIt
    void onFailure(T response, OkHttpException exception);
}
