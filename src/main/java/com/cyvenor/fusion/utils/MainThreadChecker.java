/*
 * Tests whether the calling thread is the main looper's thread.
 */
package com.cyvenor.fusion.utils;

import android.os.Looper;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class MainThreadChecker {

    private static final String TAG = MainThreadChecker.class.getSimpleName();

    @KeepIt
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @KeepIt
    public static boolean check() {
        // Off the main thread an exception is thrown and caught locally, so the printed stack
        // trace shows the caller and check returns false instead of failing.
        boolean result = true;

        try {
            if (!isMainThread()) {
                throw new RuntimeException("main thread checker failure");
            }
        } catch (Exception e) {
            result = false;

            e.printStackTrace();
        }

        return result;
    }

}
