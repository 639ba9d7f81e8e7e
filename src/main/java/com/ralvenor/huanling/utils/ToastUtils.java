/*
 * Shows a short toast of the message from any thread by posting it to the application's main
 * handler.
 */
package com.ralvenor.huanling.utils;

import android.widget.Toast;

import com.ralvenor.huanling.application.MyApplication;

/**
 * Toasts from any thread, shown on the main thread.
 */
public class ToastUtils {

    public static void show(final String message) {
        // The toast is built inside the runnable, so it is made on the main looper and not on the
        // caller's thread.
        MyApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
