/*
 * Cancels OkHttp calls by request tag. It uses a lazily created singleton that keeps the client it
 * got from HttpClientManager on first use.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.net.HttpClientManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class CallCanceller {

    private static CallCanceller instance;

    private CallCanceller(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient client;

    public static CallCanceller getInstance() {
        if (null == instance) {
            synchronized (CallCanceller.class) {
                if (null == instance) {
                    instance = new CallCanceller(HttpClientManager.getInstance().getClient());
                }
            }
        }
        return instance;
    }

    /**
     * Scans the dispatcher's queued calls first, then its running calls, and cancels each call
     * whose request tag equals the given tag, so string tags match by value. A null client or tag
     * returns without cancelling anything.
     */
    synchronized public void cancelByTag(Object tag) {
        if (null == client || null == client.dispatcher()) {
            return;
        }
        if (null == tag) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
