/*
 * Builds a single shared okhttp client in a static initializer and creates calls on it. The client
 * uses a 30-second connect timeout and 45-second read and write timeouts, follows redirects,
 * checks host names with the platform default verifier, and takes its TLS sockets from
 * TlsSocketConfig. send creates a Call for a request, hands it to the optional IOkHttpClient, and
 * then enqueues it asynchronously with the given CommonCallback.
 */
package com.cyvenor.fusion.common.okhttp;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.ssl.TlsSocketConfig;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Request;

public class OkHttpClient {
    private static final String TAG = OkHttpClient.class.getSimpleName();

    /**
     * Every request shares this client, so they all share its connection pool and settings.
     */
    private static final okhttp3.OkHttpClient sharedClient;

    @KeepIt
    public interface IOkHttpClient {
        @KeepIt
        void onNewCall(Call call);
    }

    // 静态代码初始化
    static {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(45, TimeUnit.SECONDS);
        builder.writeTimeout(45, TimeUnit.SECONDS);
        builder.followRedirects(true);

        // verify host names with the platform default verifier.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        // The two-argument sslSocketFactory overload is looked up by reflection, so this code runs
        // whether or not the linked okhttp provides it. When the overload exists, it receives both
        // the socket factory and the trust manager; otherwise the single-argument form is used.
        if (ReflectionUtil.existsInstanceMethod(
                builder, "sslSocketFactory",
                new Class[]{ SSLSocketFactory.class, X509TrustManager.class })) {
            Class<?>[] parameterTypes = {
                    SSLSocketFactory.class, X509TrustManager.class
            };
            Object[] parameterValues = { TlsSocketConfig.getSocketFactory(), TlsSocketConfig.getTrustManager() };
            ReflectionUtil.invokeInstanceMethod(builder, "sslSocketFactory",
                    parameterTypes, parameterValues);
        } else {
            builder.sslSocketFactory(TlsSocketConfig.getSocketFactory());
        }
        sharedClient = builder.build();
    }

    @KeepIt
    public static Call send(Request request, IOkHttpClient client, CommonCallback callback) {
        // onNewCall runs before enqueue, so the listener receives the Call before any callback can
        // fire. Passing a null client just skips that step.
        Call call = sharedClient.newCall(request);
        if (client != null) {
            client.onNewCall(call);
        }
        call.enqueue(callback);
        return call;
    }

}
