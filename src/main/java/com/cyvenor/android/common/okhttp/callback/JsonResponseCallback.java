/*
 * Turns an OkHttp response into success or failure notifications for a DisposeDataListener. Both
 * the failure and response paths first drop results whose Call was cancelled or whose sequence
 * CallManager no longer tracks. The body is read on the OkHttp thread, and handling is then posted
 * to the main looper. handleResponse rejects empty bodies, lets subclasses take over through
 * handleRawResponse, converts the text with transform, checks that it is JSON, and then calls
 * parseJson, which reports through notifyDataChanged or notifyErrorHappened.
 */
package com.cyvenor.android.common.okhttp.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvenor.android.annotation.KeepIt;
import com.cyvenor.android.common.okhttp.CallManager;
import com.cyvenor.android.common.okhttp.exception.OkHttpException;
import com.cyvenor.android.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.android.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.JsonChecker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 用于处理json数据获取的类
 */
public class JsonResponseCallback<T> implements Callback {

    private static final String TAG = JsonResponseCallback.class.getSimpleName();

    protected final String serverErrorMessage = "Server internal error";
    protected final String emptyResponseMessage = "Empty server returned";
    protected final String jsonErrorMessage = "Json format error";

    /**
     * These become the data code of the OkHttpException: -1 for a transport failure, -2 for an
     * empty or non-JSON body, -3 for an exception thrown while handling the body.
     */
    protected final int failureCode = -1;
    protected final int dataErrorCode = -2;
    protected final int exceptionCode = -3;

    /**
     * Matched against CallManager, where a sequence with no tag entry is treated as canceled.
     */
    protected int sequenceNumber;
    private Bundle extra;

    private Handler handler;

    private DisposeDataListener listener;
    private Class<?> beanClass;

    @KeepIt
    private JsonResponseCallback() {
    }

    /**
     * handle is dereferenced here, so it must not be null. The Handler is bound to the main
     * looper, so every posted notification runs on the main thread.
     */
    @KeepIt
    public JsonResponseCallback(int sequence, Bundle extra, DisposeDataHandle handle) {
        this.sequenceNumber = sequence;
        this.extra = extra;
        this.listener = handle.mListener;
        this.beanClass = handle.mClass;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @KeepIt
    protected boolean handleRawResponse(int responseCode, String rawData) {
        // 返回 true, 则子类自行处理 rawData, JsonResponseCallback 不予介入 "处理"
        // 返回 false, 则 JsonResponseCallback 对 rawData 执行后续的默认处理
        return false;
    }

    @KeepIt
    protected String transform(String rawData) {
        // 对原始数据执行 "转码" 处理
        return rawData;
    }

    /**
     * The default expects an integer "code" and a string "msg"; if either is missing, the
     * JSONException reaches handleResponse and is reported with exceptionCode. For example,
     * {"code":0,"msg":"ok"} gives onSuccess with null data, while {"code":7,"msg":"x"} gives
     * onFailure with data code 7 and message "x".
     */
    @KeepIt
    protected void parseJson(int responseCode, String jsonData) throws Exception {
        // 对 json 数据执行 "解析" 处理
        //
        // NOTICE: 内部调用了 notifyDataChanged/notifyErrorHappened

        final JSONObject response = new JSONObject(jsonData);
        final int ret = response.getInt("code");
        final String msg = response.getString("msg");
        if (ret == 0) {
            notifyDataChanged(null);
        } else {
            notifyErrorHappened(responseCode, ret, msg);
        }
    }

    @KeepIt
    protected void notifyDataChanged(T data) {
        if (listener != null) {
            listener.onSuccess(this, data);
        }
    }

    @KeepIt
    protected void notifyErrorHappened(int responseCode, int dataCode, String dataMessage) {
        if (listener != null) {
            OkHttpException exception = new OkHttpException(responseCode, dataCode, dataMessage);
            listener.onFailure(this, exception);
        }
    }

    @KeepIt
    public Bundle getExtra() {
        return this.extra;
    }

    @KeepIt
    public int getSequenceNumber() {
        return this.sequenceNumber;
    }

    @Override
    public void onFailure(final Call call, final IOException exception) {
        // OkHttp's own cancel flag is checked first; the CallManager check then also drops
        // requests that were cancelled by tag or removed.
        if (call.isCanceled()) {
            String message = exception != null ? exception.getMessage() : "";
            Log.w(TAG, "# >>> failure canceled: " + message);
            return;
        }
        if (CallManager.getInstance().isCanceled(sequenceNumber)) {
            Log.w(TAG, "# >>> failure canceled <onFailure>");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The response code is 0 because no HTTP response exists on this path.
                notifyErrorHappened(0, failureCode, exception.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            Log.w(TAG, "# >>> response canceled");
            // The response is closed even when it is discarded, so its connection is released.
            response.close();
            return;
        }
        if (CallManager.getInstance().isCanceled(sequenceNumber)) {
            Log.w(TAG, "# >>> response canceled <onResponse>");
            response.close();
            return;
        }

        final int responseCode = response.code();
        final ResponseBody body = response.body();
        final String responseData;
        try {
            // A read failure is routed to onFailure, which repeats both cancel checks before it
            // reports anything.
            responseData = body == null ? null : body.string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(responseCode, responseData);
            }
        });
    }

    private void handleResponse(int responseCode, String responseData) {
        // For example, an empty or blank body with status 503 reports serverErrorMessage, while
        // the same body with status 200 reports emptyResponseMessage; both use dataErrorCode.
        if (responseData == null || responseData.trim().equals("")) {
            if (responseCode >= 500 && responseCode < 600) {
                notifyErrorHappened(responseCode, dataErrorCode, serverErrorMessage);
            } else {
                notifyErrorHappened(responseCode, dataErrorCode, emptyResponseMessage);
            }
            return;
        }

        try {
            if (handleRawResponse(responseCode, responseData)) {
                return;
            }
            String jsonData = transform(responseData);
            if (!JsonChecker.isJsonString(jsonData)) {
                notifyErrorHappened(responseCode, dataErrorCode, jsonErrorMessage);
                return;
            }
            parseJson(responseCode, jsonData);
        } catch (Exception e) {
            e.printStackTrace();
            notifyErrorHappened(responseCode, exceptionCode, e.getMessage());
        }
    }
}
