package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * full screen api
 */
public class ImgoFullscreenWebActivity extends ImgoWebActivity {

    public static boolean openWeb(Context context, String url, boolean hideNavigation, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        final Intent intent = new Intent(context, ImgoFullscreenWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(HIDE_NAVIGATION, hideNavigation);
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }

        return true;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_fullscreen_web";
    }

}
