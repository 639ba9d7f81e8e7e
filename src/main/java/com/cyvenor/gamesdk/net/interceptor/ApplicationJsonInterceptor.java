/*
 * Adds three fixed headers to every OkHttp request: an empty CookieSafeStr value, a JSON content
 * type and a request to close the connection after the exchange, then passes the rebuilt request
 * on.
 */
package com.cyvenor.gamesdk.net.interceptor;

import com.cyvenor.gamesdk.NoProguard;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApplicationJsonInterceptor implements NoProguard, Interceptor {
    private static final String APPLICATION_JSON = "application/json";
    private static final String CONNECTION_CLOSE = "close";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addHeader appends rather than replaces, so if the caller already set any of these
        // headers the request carries both values.
        Request.Builder builder = request.newBuilder()
                .addHeader("CookieSafeStr", "")
                .addHeader("Content-type", APPLICATION_JSON)
                .addHeader("Connection", CONNECTION_CLOSE);
        request = builder.build();
        return chain.proceed(request);
    }
}
