package com.cyvenor.fusion.common.okhttp.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数; a null value is sent as the text "null", as the request sign writes it.
 */
public class RequestParams {

    public final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }
}
