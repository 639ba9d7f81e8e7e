/*
 * Base presenter that is itself a Handler on the main looper, so network callbacks can post
 * results from any thread and subclasses handle them on the UI thread in onHandleMessage. The view
 * is held weakly and may be null; onDestroy removes pending messages and drops the view, after
 * which getView returns null. checkResult turns a posted Result into null on success or an
 * ImgoExceptionInfo on failure.
 */
package com.cyvenor.gamesdk.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback;

import java.lang.ref.WeakReference;

/**
 * VP 中的 P：主线程 Handler，结果回调经消息回到 onHandleMessage
 */
public abstract class BasePresenter<View extends ViewContract> extends Handler {

    @Nullable
    private WeakReference<View> mView;

    public BasePresenter(@Nullable View view) {
        // Bound to the main looper whatever thread creates the presenter.
        super(Looper.getMainLooper());
        this.mView = new WeakReference<>(view);
    }

    @Nullable
    public final View getView() {
        return mView == null ? null : mView.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        onHandleMessage(msg);
    }

    protected void onHandleMessage(@NonNull Message msg) {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        // Passing null removes every queued callback and message, so no late result is handled
        // after destroy.
        removeCallbacksAndMessages(null);
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * 失败时返回错误信息，成功返回 null；clear 为 true 时失败结果随即清除
     */
    @Nullable
    protected ImgoExceptionInfo checkResult(@Nullable WeakResultCallback.Result<?> result, boolean clear) {
        if (result == null) {
            return new ImgoExceptionInfo(-99991);
        }
        // A success with a null entity still counts as a failure and gets code -99991.
        if (result.isSuccess() && result.getEntity() != null) {
            return null;
        }
        ImgoExceptionInfo info = result instanceof WeakResultCallback.FailureResult
                ? new ImgoExceptionInfo(((WeakResultCallback.FailureResult) result).getCode(), ((WeakResultCallback.FailureResult) result).getMessage())
                : new ImgoExceptionInfo(-99991);
        if (clear) {
            result.clear();
        }
        return info;
    }

    @Nullable
    protected ImgoExceptionInfo checkResult(@Nullable WeakResultCallback.Result<?> result, Class<?> entityClass, boolean clear) {
        ImgoExceptionInfo info = checkResult(result, clear);
        // A null result already yields non-null info from the first check, so getEntity is not
        // reached on null; a success whose entity is not of entityClass also gives -99991.
        if (info == null && !entityClass.isInstance(result.getEntity())) {
            return new ImgoExceptionInfo(-99991);
        }
        return info;
    }
}
