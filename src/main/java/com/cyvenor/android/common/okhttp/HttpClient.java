/*
 * Builds one shared OkHttpClient when the class loads and sends every request through it
 * asynchronously. The static block sets the timeouts, turns on redirect following, checks host
 * names with the platform's default verifier, and installs the TLS socket factory from
 * TlsSocketConfig. send creates the Call, hands it to the optional listener, then enqueues it with
 * the JSON callback.
 */
package com.cyvenor.android.common.okhttp;

import com.cyvenor.android.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.ssl.TlsSocketConfig;
import com.cyvenor.android.common.okhttp.callback.JsonResponseCallback;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();

    private static OkHttpClient client = null;

    static {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(45, TimeUnit.SECONDS);
        builder.writeTimeout(45, TimeUnit.SECONDS);

        builder.followRedirects(true);

        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        // When the builder offers the two-argument sslSocketFactory that takes a trust manager,
        // that overload is called by reflection with TlsSocketConfig's trust manager; otherwise
        // the one-argument form is used.
        if (!ReflectionUtil.existsInstanceMethod(builder, "sslSocketFactory", new Class[]{SSLSocketFactory.class, X509TrustManager.class})) {
            builder.sslSocketFactory(TlsSocketConfig.getSocketFactory());
        } else {
            ReflectionUtil.invokeInstanceMethod(builder, "sslSocketFactory",
                    new Class[]{SSLSocketFactory.class, X509TrustManager.class},
                    new Object[]{TlsSocketConfig.getSocketFactory(), TlsSocketConfig.getTrustManager()});
        }

        client = builder.build();
    }

    public interface OnCallCreatedListener {
        void onCallCreated(Call call);
    }

    @KeepIt
    public static Call send(Request request, OnCallCreatedListener listener, JsonResponseCallback callback) {
        final Call call = client.newCall(request);
        // The listener runs before enqueue, so the caller already holds the Call (for example to
        // attach it for later cancellation) before any callback can fire.
        if (listener != null) {
            listener.onCallCreated(call);
        }
        call.enqueue(callback);
        return call;
    }

}
