/*
 * Lazily created singleton wrapping one OkHttpClient with 15-second connect, read and write
 * timeouts and three application interceptors; callers share it through getInstance().getClient().
 */
package com.cyvenor.gamesdk.net;

import com.cyvenor.gamesdk.net.interceptor.ApplicationJsonInterceptor;
import com.cyvenor.gamesdk.net.interceptor.CookieInterceptor;
import com.cyvenor.gamesdk.net.interceptor.PublicParamsInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 持有唯一的 OkHttpClient：公参、Cookie、JSON 头拦截器
 */
public final class HttpClientManager {

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile HttpClientManager instance;

    private final OkHttpClient client;

    private HttpClientManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new PublicParamsInterceptor())
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(new ApplicationJsonInterceptor())
                .build();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
