/*
 * Static builders that put RequestParams.urlParams into either a form POST body or the query
 * string of a GET that also carries the given headers.
 */
package com.cyvenor.fusion.common.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds the OkHttp requests: a form post, or a GET with the params in the query and the given
 * headers.
 */
public class CommonRequest {

    public static Request createPostRequest(String url, RequestParams params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    public static Request createGetRequest(String url, Map<String, String> headers, RequestParams params) {
        // HttpUrl.parse returns null for a URL it cannot parse, such as one without an http or
        // https scheme, and newBuilder then throws.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            // addQueryParameter percent-encodes each key and value.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        // headers must not be null; an empty map adds no headers.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
