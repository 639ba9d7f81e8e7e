/*
 * Returns the platform's default X509 trust manager, and an SSLSocketFactory built on that same
 * manager.
 */
package com.cyvenor.fusion.common.okhttp.ssl;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory and trust manager, both on the platform's default trust store.
 */
public class TlsSocketConfig {

    public static X509TrustManager getTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA store.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is returned.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the lookup throws or finds no X509 manager.
        throw new IllegalStateException("no X509TrustManager");
    }

    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers send no client certificate, and a null SecureRandom selects the
            // default source.
            context.init(null, new TrustManager[]{getTrustManager()}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
