/*
 * Opens the web screen in a fullscreen form with its own layout. It always hides the navigation
 * bar and can also hide the title bar. openWeb puts both flags in the intent, and onInitializeUI
 * hides the title bar after the parent has set up the title bar and the web view.
 */
package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

/**
 * full screen api
 */
public class ImgoFullscreenWebActivity extends ImgoWebActivity {

    private static final String USE_TITLE = "use_title";

    public static boolean openWeb(Context context, String url, boolean useTitle, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }

        final Intent intent = new Intent(context, ImgoFullscreenWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(HIDE_NAVIGATION, true);
        intent.putExtra(USE_TITLE, useTitle);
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

    @Override
    protected void onInitializeUI(@Nullable Bundle arguments) {
        super.onInitializeUI(arguments);
        // The title bar stays visible unless USE_TITLE was passed as false; a missing extra
        // defaults to true.
        if (getIntent() != null && !getIntent().getBooleanExtra(USE_TITLE, true)) {
            findViewByName("igsb_web_titleBar").setVisibility(View.GONE);
        }
    }

}
