/*
 * Shows the inherited splash screen for 2000 ms, then opens WebViewActivity and finishes itself so
 * that Back does not return to the splash.
 */
package com.ralvenor.huanling.activity;

import android.content.Intent;

import com.cyvenor.gamesdk.sdk.ImgoGameSplashActivity;

/**
 * @description: 闪屏页面
 */
public class SplashActivity extends ImgoGameSplashActivity {

    @Override
    protected int splashHoldTime() {
        return 2000;
    }

    @Override
    protected void splashDisplayComplete() {
        Intent intent = new Intent(this, WebViewActivity.class);
        startActivity(intent);
        finish();
    }
}
