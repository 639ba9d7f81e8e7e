/*
 * Base okhttp Callback that turns a response into listener calls on the main thread. onResponse
 * and onFailure first drop any call that okhttp or OkHttpCallCanceler considers cancelled, then
 * read the body on okhttp's thread and post the result to the main looper. handleResponse rejects
 * empty bodies and lets a subclass consume the raw text through handleRawResponse. It then runs
 * transform, checks that the result is JSON and passes it to parseJson, turning any exception into
 * a failure. Subclasses override these hooks and report through the notify methods, which do
 * nothing when no listener was given.
 */
package com.cyvenor.fusion.common.okhttp.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

@KeepIt
public class CommonCallback<T> implements Callback {
    private static final String TAG = CommonCallback.class.getSimpleName();

    protected final String serverErrorMessage = "Server internal error";
    protected final String emptyResponseMessage = "Empty server returned";
    protected final String jsonErrorMessage = "Json format error";

    // exception code
    protected final int failureCode = -1;
    /**
     * The code sent with each failure tells which stage failed: -1 is a transport failure from
     * onFailure, -2 is an empty body or non-JSON text, and -3 is an exception thrown while
     * handling the response.
     */
    protected final int formatErrorCode = -2;
    protected final int exceptionCode = -3;

    /**
     * Key into OkHttpCallCanceler: results are delivered only while this number is registered
     * there.
     */
    protected int sequenceNumber;

    private Handler handler;
    private Bundle extra;

    private DisposeDataListener listener = null;
    private Class<?> dataType = null;

    @KeepIt
    private CommonCallback() {
    }

    @KeepIt
    public CommonCallback(int sequenceNumber, Bundle extra, DisposeDataHandle handle) {
        this.sequenceNumber = sequenceNumber;
        this.extra = extra;
        this.listener = handle.listener;
        this.dataType = handle.dataType;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returning true means the subclass handled the raw text itself, which skips transform, the
     * JSON check and parseJson.
     */
    @KeepIt
    protected boolean handleRawResponse(int status, String rawText) {
        return false;
    }

    /**
     * Reads an integer code and a string msg; code 0 reports success with null data. Any other
     * code passes the whole text on, for example {"code":3,"msg":"x"} becomes
     * onBusinessException(status, that text). A missing field throws, which handleResponse reports
     * with exceptionCode.
     */
    @KeepIt
    protected void parseJson(int status, String checkedText) throws Exception {
        JSONObject jsonObject = new JSONObject(checkedText);
        int code = jsonObject.getInt("code");
        String msg = jsonObject.getString("msg");
        boolean successful = code == 0;
        if (!successful) {
            notifyBusinessException(status, checkedText);
        } else {
            notifyDataChanged(null);
        }
    }

    private void handleResponse(int status, String rawText) {
        // A null, empty or whitespace-only body is a format error. A 5xx status picks the server
        // error message: for example, 503 with an empty body gives code -2 with "Server internal
        // error".
        if (rawText == null || rawText.trim().equals("")) {
            if (status >= 500 && status < 600) {
                notifyErrorHappened(status, formatErrorCode, serverErrorMessage);
            } else {
                notifyErrorHappened(status, formatErrorCode, emptyResponseMessage);
            }
            return;
        }
        try {
            boolean handled = handleRawResponse(status, rawText);
            if (handled) return;

            // 1: raw data transform
            String checkedText = transform(rawText);
            if (!JsonChecker.isJsonString(checkedText)) {
                notifyErrorHappened(status, formatErrorCode, jsonErrorMessage);
                return;
            }
            // 2: parse json data
            parseJson(status, checkedText);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            notifyErrorHappened(status, exceptionCode, message);
        }
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Calls cancelled through okhttp end here after a log line, with no listener call.
        if (call.isCanceled()) {
            String message = e != null ? e.getMessage() : "";
            Log.w(TAG, "# >>> [C] onFailure canceled: " + message);
            return;
        }

        OkHttpCallCanceler manager = OkHttpCallCanceler.getInstance();
        // Also drops results for numbers no longer registered, including numbers that were never
        // registered.
        if (manager.isCancelledCall(this.sequenceNumber)) {
            Log.w(TAG, "# >>> [C] canceled <onFailure>");
            return;
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String errorMessage = e.getMessage();
                // Status 0 marks that no HTTP response was received.
                notifyErrorHappened(0, failureCode, errorMessage);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            Log.w(TAG, "# >>> [C] onResponse canceled");
            // The body will never be read, so the response is closed here to release its
            // connection.
            response.close();
            return;
        }

        final OkHttpCallCanceler manager = OkHttpCallCanceler.getInstance();
        if (manager.isCancelledCall(this.sequenceNumber)) {
            Log.w(TAG, "# >>> [C] canceled <onResponse>");
            response.close();
            return;
        }

        final int responseCode = response.code();
        final ResponseBody body = response.body();
        final String responseText;
        try {
            // The body is read on okhttp's thread because ResponseBody.string can block and can be
            // consumed only once. A read error goes to onFailure, so it is reported as a transport
            // failure with status 0.
            responseText = body == null ? null : body.string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the status and the text already read cross to the main thread; the response
                // itself is not used there.
                handleResponse(responseCode, responseText);
            }
        });
    }

    /**
     * The default returns its input unchanged; subclasses can override it to reshape the raw text
     * before the JSON check.
     */
    @KeepIt
    protected String transform(String data) {
        return data;
    }

    /**
     * Returns the text itself when it is JSON, otherwise the Cryptography result if that is JSON,
     * and null when neither is.
     */
    @KeepIt
    protected String transformDataField(String text) {
        String dataField = text;
        if (!JsonChecker.isJsonString(text)) {
            // not plain JSON: try the decoded form
            dataField = Cryptography.O00oo00OO0o0(dataField);
            if (!JsonChecker.isJsonString(dataField)) {
                dataField = null;
            }
        }
        return dataField;
    }

    @KeepIt
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @KeepIt
    public Bundle getExtra() {
        return extra;
    }

    @KeepIt
    protected void notifyErrorHappened(int httpStatus, int statusCode, String message) {
        // Without a listener, every notify method silently does nothing.
        if (listener != null) {
            listener.onFailure(this, new OkHttpException(httpStatus, statusCode, message));
        }
    }

    @KeepIt
    protected void notifyDataChanged(T data) {
        if (listener != null) {
            listener.onSuccess(this, data);
        }
    }

    @KeepIt
    protected void notifyBusinessException(int httpStatus, String message) {
        if (listener != null) {
            listener.onBusinessException(this, httpStatus, message);
        }
    }

}
