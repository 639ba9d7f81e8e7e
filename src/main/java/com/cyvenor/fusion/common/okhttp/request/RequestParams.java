package com.cyvenor.fusion.common.okhttp.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求参数; null values are sent as "".
 */
public class RequestParams {

    public final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                urlParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
    }
}
