/*
 * Runs a permission request inside a short-lived activity and reports each result to a listener.
 * start stores the listener in a static map under a nanoTime key and passes the key and the
 * permissions as extras. onCreate handles empty input and pre-23 devices at once, and on API 23+
 * it asks the system with request code 100. onRequestPermissionsResult collects the rationale
 * flags, and dispatchResult finishes the activity and reports each permission in order. A listener
 * is removed when its result is dispatched or when the activity finishes.
 */
package com.cyvenor.android.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

/**
 * 权限请求Activity，用于请求权限时
 */
public class PermissionRequestActivity extends Activity {

    /**
     * Static, so an entry survives the activity being recreated and can be found again from the
     * key in the intent.
     */
    private static HashMap<Long, PermissionResultListener> pendingCallbacks = new HashMap<>();
    private Long callbackTag;

    static void start(@NonNull Context context, String[] perms, @NonNull PermissionResultListener listener) {
        Intent starter = new Intent(context, PermissionRequestActivity.class);
        starter.putExtra("permissions", perms);
        // Needed because the context passed in may not be an Activity, and starting an activity
        // from such a context requires a new task.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key is never expected to be 0, because onCreate treats 0 as a missing key.
        long time = System.nanoTime();
        starter.putExtra("callback_tag", time);
        pendingCallbacks.put(time, listener);
        context.startActivity(starter);
    }

    /**
     * A non-zero result means not granted. If a rationale can still be shown, the denial is
     * reported as not permanent; otherwise it is reported as always denied. For example,
     * permissions [A,B], results [0,-1] and explains [_,false] report A as granted and not final,
     * then B as always denied and final.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void dispatchResult(String[] permissions, int[] result, boolean[] explains) {
        finish();
        int length = permissions.length;
        // Removing the entry means a second dispatch for the same key finds no listener.
        PermissionResultListener callback = pendingCallbacks.remove(callbackTag);
        if(callback != null){
            for (int i = 0; i < length; i++) {
                if(result[i] != 0){
                    if(explains[i]){
                        callback.onPermissionDenied(permissions[i], false, i == (length - 1));
                    }else{
                        callback.onPermissionDenied(permissions[i], true, i == (length - 1));
                    }
                }else{
                    callback.onPermissionGranted(permissions[i], i == (length - 1));
                }
            }
        }
    }

    /**
     * An intent with no permissions extra, or with key 0, ends the activity without calling any
     * listener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getIntent().hasExtra("permissions")) {
            finish();
        } else {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            callbackTag = getIntent().getLongExtra("callback_tag", 0L);
            if (callbackTag == 0L) {
                finish();
                return;
            }
            // An empty array is reported as one grant of "" flagged as final, so listeners that
            // wait for the final permission still complete.
            if (permissions.length == 0) {
                PermissionResultListener callback = pendingCallbacks.remove(callbackTag);
                finish();
                if(callback != null){
                    callback.onPermissionGranted("", true);
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A recreated activity gets the result of the request it made before; asking again
                // while that one is pending would cancel it.
                if (savedInstanceState == null) {
                    // Request code 100 is the only one that onRequestPermissionsResult handles.
                    requestPermissions(permissions, 100);
                }
            } else {
                // Below API 23 permissions are granted at install time, so each one is reported as
                // granted without being checked.
                PermissionResultListener callback = pendingCallbacks.remove(callbackTag);
                finish();
                int length = permissions.length;
                if(callback != null) {
                    for (int i = 0; i < length; i++) {
                        callback.onPermissionGranted(permissions[i], i == (length - 1));
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //remove the listener, unless the activity is only recreated (e.g. rotated) and waits for the result
        if (isFinishing()) {
            pendingCallbacks.remove(callbackTag);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            boolean[] explains = new boolean[permissions.length];
            for(int i = 0; i < permissions.length; i++){
                // The rationale flag is read after the user has answered: true means the
                // permission was denied but can be asked for again.
                explains[i] = shouldShowRequestPermissionRationale(permissions[i]);
            }
            dispatchResult(permissions, grantResults, explains);
        }
    }
}
