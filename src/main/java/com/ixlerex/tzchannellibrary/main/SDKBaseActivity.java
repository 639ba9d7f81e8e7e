/*
 * Activity base whose lifecycle methods mostly call the Activity super method first and then the
 * same-named IXLEREX method with this as the Activity. onDestroy forwards before calling super,
 * and the back and permission callbacks skip super. onCreate also registers the activity as
 * IXLEREX's listener, so login and payment outcomes reach the empty result methods here; only exit
 * has a default action.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

/**
 * Base activity that forwards each lifecycle callback to IXLEREX and receives SDK results as its
 * ISDKListener. Subclasses override only the result methods they need.
 */
public class SDKBaseActivity extends Activity implements ISDKListener {

    @Override
    public void CallCarrierPay() {

    }

    /**
     * IXLEREX passes 1004 for a cancelled login and 1005 for any other failure.
     */
    @Override
    public void LoginFail(String desc, int code) {
    }

    @Override
    public void LoginSuccess(String userId, String token, String desc) {

    }

    @Override
    public void PayCancel() {

    }

    /**
     * code is the raw SDK code for any payment result that is neither success nor cancel.
     */
    @Override
    public void PayFail(String desc, int code) {

    }

    /**
     * Receives the SDK's payment message string as orderId.
     */
    @Override
    public void PaySuccess(String orderId) {

    }

    @Override
    public void ReLoginSuccess() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // super runs first, so this Activity's base context is attached before IXLEREX passes
        // newBase to the SDK.
        super.attachBaseContext(newBase);
        IXLEREX.getInstance().attachBaseContext(this, newBase);
    }

    /**
     * Only finishes this Activity; unlike the IXLEREX exit dialog, it does not end the process.
     */
    @Override
    public void exit() {
        finish();

    }

    @Override
    public void exitanCancel() {

    }

    /**
     * Separate from IXLEREX.goodsLssue(String), which takes only an order id and returns a
     * boolean.
     */
    @Override
    public void goodsLssue(String orderId, String productId, String price) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IXLEREX.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity directly; IXLEREX's
        // exit flow decides.
        IXLEREX.getInstance().onBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IXLEREX.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdkInit runs inside this call and can lead to login. IXLEREX calls the listener without a
        // null check, so setListener must happen before any login response arrives.
        IXLEREX.getInstance().onCreate(this, savedInstanceState);
        IXLEREX.getInstance().setListener(this);
    }

    @Override
    protected void onDestroy() {
        IXLEREX.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IXLEREX.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IXLEREX.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to IXLEREX; super is not called.
        IXLEREX.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IXLEREX.getInstance().onRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        IXLEREX.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IXLEREX.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IXLEREX.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IXLEREX.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IXLEREX.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IXLEREX.getInstance().onWindowFocusChanged(this, hasFocus);
    }

}
