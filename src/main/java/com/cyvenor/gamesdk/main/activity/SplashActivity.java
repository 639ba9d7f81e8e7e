/*
 * Splash screen that opens WebViewActivity and finishes itself once the inherited splash display
 * completes. splashHoldTime returns 2000 to the base class.
 */
package com.cyvenor.gamesdk.main.activity;

import android.content.Intent;

import com.cyvenor.gamesdk.sdk.ImgoGameSplashActivity;
import com.ralvenor.huanling.activity.WebViewActivity;

public class SplashActivity extends ImgoGameSplashActivity {

    @Override
    protected void splashDisplayComplete() {
        final Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int splashHoldTime() {
        return 2000;
    }

}
