/*
 * Opens a PromptActivity with title, content and extra text, and offers an adapter that turns the
 * numeric result into one of three overridable choice methods.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;

import com.cyvenor.fusion.activity.PromptActivity;

import java.util.Map;

public class PromptUtils {

    public static void show(Activity activity, String title, String content, String extra, PromptCallbackAdapter callbackAdapter) {
        PromptActivity.start(activity, title, content, extra, callbackAdapter);
    }

    public static class PromptCallbackAdapter implements PromptActivity.PromptResultListener {
        @Override
        public void onPromptResult(Activity activity, int code, int vendor, Map<String, String> extra) {
            // Codes 0, 1 and 2 map to the first, second and third choice; any other code, plus
            // vendor and extra, are ignored. The choice methods are empty, so a subclass overrides
            // only the buttons it handles.
            if (code == 0) {
                // 【按钮一】
                onFirstChoice(activity);
            } else if (code == 1) {
                // 【按钮二】
                onSecondChoice(activity);
            } else if (code == 2) {
                // 【按钮三】
                onThirdChoice(activity);
            }
        }

        /**
         * 第【1】个按钮
         */
        public void onFirstChoice(Activity activity) {

        }

        /**
         * 第【2】个按钮
         */
        public void onSecondChoice(Activity activity) {

        }

        /**
         * 第【3】个按钮
         */
        public void onThirdChoice(Activity activity) {

        }
    }
}
