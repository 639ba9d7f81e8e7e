/*
 * Wraps an OkHttp Callback so that each delivery first checks Call.isCanceled(). A live call goes
 * to onFail or onComplete, and a canceled call goes to onCancel. An IOException thrown inside
 * onComplete is routed into onFail, so subclasses handle network errors and body-reading errors in
 * one place.
 */
package com.cyvenor.gamesdk.net.abscallback;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 对okhttp {@link Callback}做一层包装
 *      onFailure（）和onResponse（）回调时会先判断Call是否已被取消，以便实现对业务层是否需要处理数据的划分。
 *      未取消则回调 [onFail] 和 [onComplete] 的实现。
 *      取消则回调 [onCancel] 的实现。
 */
public abstract class ResponseCallback implements Callback {

    protected abstract void onFail(Call call, IOException e);

    protected abstract void onComplete(Call call, Response response) throws IOException;

    /**
     * Empty by default, so a subclass that does not override it does nothing for a canceled call.
     */
    protected void onCancel() {

    }

    @CallSuper
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (!call.isCanceled()) {
            onFail(call, e);
        } else {
            onCancel();
        }
    }

    @CallSuper
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (!call.isCanceled()) {
            try {
                onComplete(call, response);
            } catch (IOException e) {
                // Reading or parsing the body in onComplete can throw. Catching the exception here
                // sends it down the same onFail path that a transport failure takes, instead of
                // letting it escape to OkHttp.
                onFail(call, e);
            }
        } else {
            // The body of a canceled call is never read, so it is closed here before onCancel
            // runs.
            response.close();
            onCancel();
        }
    }

}
