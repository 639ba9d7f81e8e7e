package com.cyvenor.fusion;

import android.app.Application;
import android.util.Log;

/**
 * Creates the IApplicationListener named in the manifest's meta-data.
 */
public class ApplicationListenerFactory {
    private static final String TAG = ApplicationListenerFactory.class.getSimpleName();

    /**
     * Null when the class is missing, has no no-arg constructor or is not an IApplicationListener.
     */
    public static IApplicationListener createListener(Application application, String className) {
        try {
            Object listener = Class.forName(className).getDeclaredConstructor().newInstance();
            if (listener instanceof IApplicationListener) {
                return (IApplicationListener) listener;
            }
            Log.e(TAG, "# >>> [F] not an application listener: " + className);
        } catch (Exception e) {
            Log.e(TAG, "# >>> [F] fail to create application listener: " + className, e);
        }
        return null;
    }
}
