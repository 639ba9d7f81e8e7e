/*
 * Turns a parsed server response or a transport exception into one Result passed to the subclass's
 * handleResult, while holding the caller's context object only weakly. onResponse and onError pick
 * a success or FailureResult, and dispatch hands it over and then drops the weak reference. After
 * the first dispatch, getReference returns null, so each instance serves one request.
 */
package com.cyvenor.gamesdk.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.resp.BaseResp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.SocketException;

/**
 * 弱引用机制
 * <p>
 * FailureResult 包含 1.String: 错误信息 2.int:错误码
 *
 * @param <Entity> 实体
 */
public abstract class WeakResultCallback<Entity extends BaseResp, ReferenceObj> {

    @Nullable
    private Reference<ReferenceObj> reference;


    /**
     * Even a null argument is wrapped, so reference starts out non-null and getReference returns
     * null until something is attached.
     */
    public WeakResultCallback(@Nullable ReferenceObj reference) {
        this.reference = new WeakReference<>(reference);
    }

    /**
     * The finally block clears the reference even when handleResult throws, so a failing handler
     * does not keep the referenced object reachable through this callback.
     */
    private void dispatch(@NonNull Result<Entity> result) {
        try {
            handleResult(result);
        } finally {
            clearReference();
        }
    }

    /**
     * 清除有效引用
     */
    public void clearReference() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    /**
     * 响应回调，code 非 0 时按失败处理
     */
    public final void onResponse(Entity entity) {
        // A non-zero server code becomes a FailureResult that carries the server's msg and code. A
        // null entity, for example an unparsable body, becomes a FailureResult with an empty
        // message and code -99991.
        if (entity != null) {
            if (entity.code != 0) {
                dispatch(new FailureResult(entity.msg, entity.code));
            } else {
                dispatch(new Result<Entity>(entity, true));
            }
        } else {
            dispatch(new FailureResult("", -99991));
        }
    }

    /**
     * 处理回调结果
     */
    protected abstract void handleResult(@NonNull Result<Entity> result);

    /**
     * 失败回调
     */
    public final void onError(@Nullable Exception exception) {
        // A SocketException whose message contains "closed" gives a FailureResult with a null
        // message. Every other exception, or null, gives its message (or "") with code -99991.
        if (exception != null
                && exception instanceof SocketException
                && exception.getMessage() != null
                && exception.getMessage().contains("closed")) {
            dispatch(new FailureResult(null, -99991));
        } else {
            dispatch(new FailureResult(exception == null ? "" : exception.getMessage(), -99991));
        }
    }

    @Nullable
    protected final ReferenceObj getReference() {
        // Returns null after clearReference, or once the referenced object has been
        // garbage-collected, so subclasses must check before use.
        return reference == null ? null : reference.get();
    }


    /**
     * 回调结果
     */
    public static class Result<Entity> {

        @Nullable
        private Entity entity;
        private boolean success;

        /**
         * Leaves success false and entity null, which is why FailureResult instances report
         * isSuccess() as false.
         */
        public Result() {
        }

        public Result(@Nullable Entity result, boolean success) {
            this.entity = result;
            this.success = success;
        }

        public void clear() {
            if (entity != null) {
                entity = null;
            }
        }

        @Nullable
        public final Entity getEntity() {
            return entity;
        }

        public final boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append(success ? "[Success]" : "[Failure]")
                    .append(" <<<=>>> ")
                    .append("Entity(")
                    .append(entity)
                    .append(')');

            return builder.toString();
        }
    }

    /**
     * 失败结果
     */
    public static final class FailureResult<Entity> extends Result<Entity> {

        /**
         * Both fields are set only through the constructor; clear() drops the message but not the
         * code.
         */
        private int code;
        @Nullable
        private String message;

        public FailureResult(String message, int code) {
            this.message = message;
            this.code = code;
        }

        public final int getCode() {
            return code;
        }

        @Override
        public void clear() {
            message = null;
            super.clear();
        }

        @Nullable
        public final String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "FailureResult{" +
                    "mMessage='" + message + '\'' +
                    ", mCode=" + code +
                    '}';
        }
    }
}
