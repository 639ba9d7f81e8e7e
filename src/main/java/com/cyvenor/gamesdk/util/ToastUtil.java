/*
 * Shows one toast at a time from a string resource or from text, at the bottom or in the center of
 * the screen, using a layout inflated from SDK resources. sToast keeps the last toast so that
 * cancelToast can reach it. sText keeps the last text shown, and a repeat of that text is ignored
 * until a CountDownTimer started after show clears it. On API 25, SafeToast wraps the toast's
 * internal handler so that exceptions raised while it dispatches messages are printed instead of
 * propagating.
 */
package com.cyvenor.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.lang.reflect.Field;

/**
 * 吐司工具类
 */
public final class ToastUtil {

    /**
     * Holds the toast most recently shown; each show replaces it, and it is the only toast
     * cancelToast can cancel.
     */
    @Nullable
    private static Toast sToast = null;
    /**
     * Holds the text most recently shown. While it is non-null, a request with identical text is
     * dropped.
     */
    @Nullable
    private static String sText = null;

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
    }

    /**
     * The tick interval equals the whole duration, so onTick does nothing useful and only onFinish
     * matters: it resets sText after millisInFuture ms. A zero or negative duration starts no
     * timer, so sText stays set until different text is shown.
     */
    private static void newCountDownTimer(long millisInFuture) {
        if (millisInFuture > 0) {
            // 计时结束后清除已显示的文案，之后可再次显示相同文案
            final CountDownTimer timer = new CountDownTimer(millisInFuture, millisInFuture) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    sText = null;
                }
            };
            timer.start();
        }
    }

    /**
     * Toast and CountDownTimer need a Looper on the calling thread. A looper prepared here is never
     * looped, so the show methods hand a call from a thread without one to the main thread first.
     * A null result means no toast is shown.
     */
    private static Looper prepareLooper() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            try {
                Looper.prepare();
                looper = Looper.myLooper();
            } catch (Exception e) {
                looper = null;
                e.printStackTrace();
            }
        }
        return looper;
    }

    /**
     * strId is resolved through the app context. If the lookup throws, text becomes null and
     * nothing is shown, because the private overloads treat null as empty.
     */
    @SuppressLint("InflateParams")
    public static void showToast(int strId, int mode, boolean inCenter) {
        String text;
        try {
            text = ImgoGameApplicationWrapper.getAppContext().getString(strId);
        } catch (Exception e) {
            e.printStackTrace();
            text = null;
        }
        if (inCenter) {
            showToastInCenter(text, mode);
        } else {
            showToast(text, mode);
        }
    }

    @SuppressLint("InflateParams")
    private static void showToast(@Nullable String text, final int mode) {

        // Two quick calls with the same text produce one toast, because the second one matches
        // sText.
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, sText)) {
            return;
        }

        // The call is reposted to the main thread, where the same checks run again before anything
        // is shown.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(text, mode);
                }
            });
            return;
        }
        final Context context = ImgoGameApplicationWrapper.getAppContext();
        // Looper.myLooper() has just been checked as non-null, so this returns the current looper
        // without preparing a new one.
        final Looper looper = prepareLooper();
        if (looper == null) {
            return;
        }
        // Layout and view ids are looked up by name through ResourceIds, and the TextView with id
        // tvToast receives the text.
        View v = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("imgo_game_sdk_toast_black"),
            null);
        final TextView toastTV = (TextView) v.findViewById(ResourceIds.getViewId("tvToast"));
        toastTV.setText(text);

        sToast = new Toast(context);
        // Bottom gravity with the toast raised 300 px from the bottom edge.
        sToast.setGravity(Gravity.BOTTOM, 0, 300);
        sToast.setDuration(mode);
        sToast.setView(v);
        // The handler is wrapped only on API 25 (N_MR1), and it is done before show.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            SafeToast.hook(sToast);
        }
        sToast.show();
        sText = text;
        // LENGTH_SHORT clears sText after 2000 ms and LENGTH_LONG after 3500 ms. Any other mode is
        // taken as milliseconds, so mode 5000 clears it after 5 s.
        if (mode == Toast.LENGTH_SHORT) {
            newCountDownTimer(2000);
        } else if (mode == Toast.LENGTH_LONG) {
            newCountDownTimer(3500);
        } else {
            newCountDownTimer(mode);
        }

    }

    /**
     * Follows the same flow as the private showToast, but inflates the centered layout and uses
     * Gravity.CENTER with no offset.
     */
    @SuppressLint("InflateParams")
    private static void showToastInCenter(String msg, int mode) {

        if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, sText)) {
            return;
        }
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastInCenter(msg, mode);
                }
            });
            return;
        }
        final Context context = ImgoGameApplicationWrapper.getAppContext();
        final Looper looper = prepareLooper();
        if (looper == null) {
            return;
        }
        View v = LayoutInflater.from(context).inflate(
            ResourceIds.getLayoutId("imgo_game_sdk_toast_center_black"), null);
        final TextView toastTV = (TextView) v.findViewById(ResourceIds.getViewId("tvToast"));
        toastTV.setText(msg);

        sToast = new Toast(context);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.setDuration(mode);
        sToast.setView(v);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            SafeToast.hook(sToast);
        }
        sToast.show();
        sText = msg;
        if (mode == Toast.LENGTH_SHORT) {
            newCountDownTimer(2000);
        } else if (mode == Toast.LENGTH_LONG) {
            newCountDownTimer(3500);
        } else {
            newCountDownTimer(mode);
        }

    }

    public static void showToastInCenter(int strId) {
        showToast(strId, Toast.LENGTH_SHORT, true);
    }

    public static void showToastInCenter(String msg) {
        showToastInCenter(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int strId) {
        showToast(strId, Toast.LENGTH_LONG, false);
    }

    public static void showToastLong(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * mode is passed on unchanged, so besides LENGTH_SHORT and LENGTH_LONG it can be a millisecond
     * count for the sText reset timer.
     */
    public static void showToastMsg(int strId, int mode) {
        showToast(strId, mode, false);
    }

    public static void showToastMsg(String msg, int mode) {
        showToast(msg, mode);
    }

    public static void showToastShort(int strId) {
        showToast(strId, Toast.LENGTH_SHORT, false);
    }

    public static void showToastShort(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 在android 7.1 (API 25) 上替换Toast内部的Handler，捕获其分发消息时抛出的异常，避免崩溃
     */
    static class SafeToast {

        /**
         * Reflected handles to Toast's mTN field and that object's mHandler, resolved once in the
         * static block. If the lookup fails they stay null, and the get call in hook throws an
         * exception that its catch prints.
         */
        private static Field sField_TN;
        private static Field sField_TN_Handler;

        static {
            try {
                sField_TN = Toast.class.getDeclaredField("mTN");
                sField_TN.setAccessible(true);
                sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
                sField_TN_Handler.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Swaps the TN handler of this toast for a SafeHandler that wraps the original; any
         * reflection failure is printed and the toast keeps its own handler.
         */
        public static void hook(Toast toast) {
            try {
                Object tn = sField_TN.get(toast);
                Handler preHandler = (Handler) sField_TN_Handler.get(tn);
                sField_TN_Handler.set(tn, new SafeHandler(preHandler));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, which the show
         * methods make sure exists before calling hook.
         */
        static class SafeHandler extends Handler {

            private Handler impl;

            public SafeHandler(Handler impl) {
                this.impl = impl;
            }

            @Override
            public void dispatchMessage(Message msg) {
                try {
                    // super.dispatchMessage runs a message's callback if it has one, and otherwise
                    // reaches handleMessage, which forwards to impl; any Exception thrown along
                    // the way is printed.
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleMessage(Message msg) {
                impl.handleMessage(msg);// 需要委托给原Handler执行
            }
        }
    }

}
