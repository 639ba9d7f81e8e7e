/*
 * Static builders that turn HttpParams.urlParams into a POST body, either form-encoded pairs or
 * one JSON object.
 */
package com.cyvenor.android.common.okhttp.request;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds the OkHttp requests: a form post, or the same params posted as one JSON object.
 */
public class Request {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static okhttp3.Request createPostRequest(String url, HttpParams params) {
        FormBody.Builder body = new FormBody.Builder();
        // ConcurrentHashMap iteration order is unspecified, so the order of the fields can vary.
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(body.build()).build();
    }

    public static okhttp3.Request createPostDataRequest(String url, HttpParams params) {
        // Every value is already a string, so {"a":"1"} is posted with "1" kept as a string.
        String json = new JSONObject(params.urlParams).toString();
        return new okhttp3.Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
    }
}
