/*
 * Base for the SDK's API classes. Subclasses build OkHttp requests, send them with enqueue on a
 * client taken from HttpClientManager, and build JSON bodies with toRequestBody. cancelAllRequests
 * hands each tag from getTags to CallCanceller.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.net.HttpClientManager;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

abstract public class BaseApi {

    protected BaseApi() {
    }

    private static final MediaType jsonMediaType = MediaType.parse("application/json");
    private static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Fetched once for each instance, and used by every request a subclass enqueues.
     */
    private OkHttpClient httpClient = HttpClientManager.getInstance().getClient();

    /**
     * Tags that a subclass puts on its requests. A null or empty list makes cancelAllRequests do
     * nothing.
     */
    abstract protected ArrayList<Object> getTags();

    protected MediaType mediaType() {
        return jsonMediaType;
    }

    /**
     * The body is serialized with JsonParser and typed with mediaType(), so a subclass that
     * overrides mediaType changes the content type of every body built here.
     */
    protected RequestBody toRequestBody(Map<String, Object> bodyMap) {
        String body = JsonParser.toJsonString(bodyMap);
        return RequestBody.create(mediaType(), body);
    }

    public void cancelByTag(Object tag) {
        CallCanceller.getInstance().cancelByTag(tag);
    }

    // 实际执行HTTP请求的地方
    protected final void enqueue(@NonNull Request request, @NonNull ResponseCallback ResponseCallback) {
        httpClient.newCall(request).enqueue(ResponseCallback);
    }

    public void cancelAllRequests() {
        ArrayList<Object> tags = getTags();
        if (null == tags || tags.isEmpty()) {
            return;
        }
        for (Object tag : tags) {
            CallCanceller.getInstance().cancelByTag(tag);
        }
    }
}
