/*
 * Helper for closing streams and other Closeables without passing errors on.
 */
package com.cyvenor.gamesdk.util;

import java.io.Closeable;

public final class IOUtils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
