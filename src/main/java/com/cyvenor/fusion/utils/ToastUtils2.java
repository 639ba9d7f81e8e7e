/*
 * Shows a custom-layout toast from any thread while dropping a repeat of the message last shown. A
 * call without a looper is reposted to the main thread; otherwise the layout is inflated into a
 * bottom-gravity Toast and the text kept in lastMessage, which scheduleClear resets after about
 * the display time. On API 25 ToastHook wraps the toast's internal handler so exceptions during
 * its message handling are printed instead of thrown.
 */
package com.cyvenor.fusion.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.DynamicResources;

import java.lang.reflect.Field;

/**
 * ToastUtils
 *
 */
public class ToastUtils2 {
    private static Toast currentToast;
    /**
     * Key for duplicate suppression; the timer in scheduleClear sets it back to null so the same
     * text may show again.
     */
    private static String lastMessage;

    private static void scheduleClear(long millisInFuture) {
        if (millisInFuture > 0) {
            // Interval equals total duration and onTick is empty, so only onFinish matters;
            // CountDownTimer needs a looper on this thread, which showToast has ensured. A
            // non-positive duration schedules nothing and leaves lastMessage set.
            new CountDownTimer(millisInFuture, millisInFuture) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    lastMessage = null;
                }
            }.start();
        }
    }

    /**
     * Prepares a looper on threads that lack one, since Toast requires one. The looper is never
     * started with loop(), so showToast hands a call from a thread without one to the main thread
     * first.
     */
    private static Looper obtainLooper() {
        Looper looper = Looper.myLooper();

        if (looper == null) {
            try {
                Looper.prepare();

                looper = Looper.myLooper();
            } catch (Exception e) {
                e.printStackTrace();
                looper = null;
            }
        }

        return looper;
    }

    public static void show(String message, int toastLength) {
       showToast(message, toastLength);
    }

    @SuppressLint("InflateParams")
    private static void showToast(String message, int toastLength) {
        // Empty text and text equal to lastMessage are dropped; a different message replaces
        // lastMessage even while the earlier toast is visible.
        if (!TextUtils.isEmpty(message) && !TextUtils.equals(message, lastMessage)) {
            // The reposted call re-enters with the same arguments on the main thread, where both
            // checks run again.
            if (Looper.myLooper() == null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message, toastLength);
                    }
                });
                return;
            }
            Context context = ContextProvider.getApplicationContext();

            if (obtainLooper() != null) {
                LayoutInflater inflate = LayoutInflater.from(context);
                /* 解析布局 */
                View layout = inflate.inflate(DynamicResources.layout(context, "mango_fusion_toast_black"), null);
                /* 布局控件 */
                TextView tvToast = (TextView) layout.findViewById(DynamicResources.id(context, "tvToast"));
                tvToast.setText(message);
                /* 新建Toast */
                currentToast = new Toast(context);
                // Bottom gravity, raised 300 pixels from the bottom edge.
                currentToast.setGravity(Gravity.BOTTOM, 0, 300);
                currentToast.setDuration(toastLength);
                currentToast.setView(layout);

                if (Build.VERSION.SDK_INT == 25) {
                    /* Android 7.1.1 Hook Toast.mTN.mHandler */
                    ToastUtils2.ToastHook.hookToast(currentToast);
                }

                /* 显示Toast */
                currentToast.show();

                lastMessage = message;

                // LENGTH_LONG clears after 3500 ms and LENGTH_SHORT after 2000 ms; any other
                // toastLength is taken as milliseconds, so 5000 clears after 5000 ms.
                if (toastLength == Toast.LENGTH_LONG) {
                    scheduleClear(1000L * 3 + 500L);  // HACK
                } else if (toastLength == Toast.LENGTH_SHORT) {
                    scheduleClear(1000L * 2);  // HACK
                } else {
                    scheduleClear(toastLength);
                }

            }
        }
    }

    /**
     * Toast兼容类
     *
     */
    static class ToastHook {
        private static Field toastTnField;
        private static Field handlerField;

        static {
            try {
                // If either lookup fails the fields stay null; hookToast then hits a
                // NullPointerException, prints it and leaves the toast unchanged.
                toastTnField = Toast.class.getDeclaredField("mTN");
                toastTnField.setAccessible(true);
                handlerField = toastTnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void hookToast(Toast toast) {
            try {
                Object tn = toastTnField.get(toast);
                Handler originHandler = (Handler) handlerField.get(tn);
                // The original handler becomes the delegate, so it still handles each message,
                // only inside HookedHandler's try block.
                handlerField.set(tn, new HookedHandler(originHandler));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        static class HookedHandler extends Handler {
            private Handler delegate;

            public HookedHandler(Handler handler) {
                this.delegate = handler;
            }

            @Override
            public void dispatchMessage(Message msg) {
                // 吞掉分发时抛出的异常
                try {
                    // super.dispatchMessage routes ordinary messages to handleMessage below, so
                    // exceptions from the delegate land in this catch.
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleMessage(Message msg) {
                delegate.handleMessage(msg);
            }
        }

    }
}
