package com.cyvenor.android.common.okhttp.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数; a null value is sent as "null", the text ApiClient signs for it.
 */
public class HttpParams {

    public final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public HttpParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }
}
