/*
 * Attaches the cookies stored for the request's host before the call and then gives the response
 * headers to the shared CookieManager. This lets later requests to the same host send back
 * whatever the server set.
 */
package com.cyvenor.gamesdk.net.interceptor;

import com.cyvenor.gamesdk.NoProguard;
import com.cyvenor.gamesdk.net.CookieManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements NoProguard, Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String host = request.url().host();

        CookieManager cookieManager = CookieManager.getCookieManager();

        Request.Builder builder = request.newBuilder();

        String resultCookies = cookieManager.getCookie(host);
        // With no stored cookie the original request goes out unchanged. Otherwise header()
        // replaces any Cookie header the caller had set.
        if (resultCookies != null) {
            builder.header("Cookie", resultCookies);
            request = builder.build();
        }

        Response response = chain.proceed(request);

        // Saving happens only after proceed returns, so a call that throws stores nothing.
        cookieManager.saveCookie(host, response.headers());

        return response;
    }
}
