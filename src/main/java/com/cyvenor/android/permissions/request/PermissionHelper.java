/*
 * Runs the runtime-permission flow for a fixed pair of permissions through one shared
 * LatchedPermissionRequest. requestPermissions registers the request weakly under a single request
 * code and starts its latch for the full count. It reports permissions already held as granted,
 * then either shows the app's rationale or asks the system for the rest. The activity must pass
 * the system result into onRequestPermissionsResult, which looks the request up again and splits
 * the outcomes into granted and denied. Each reported permission counts the request's latch down
 * once, so every permission must end in some notification for the latch to reach zero.
 */
package com.cyvenor.android.permissions.request;

import android.Manifest;
import android.app.Activity;

import com.cyvenor.android.permissions.PermissionUtils;
import com.cyvenor.android.permissions.request.adapter.ActivityPermissionCallback;
import com.cyvenor.android.permissions.request.latch.LatchedPermissionRequest;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionHelper {

    private static final String TAG = PermissionHelper.class.getSimpleName();

    /**
     * Every request shares this single code, so a new request replaces the pending one in the map
     * rather than running beside it.
     */
    private static final int PERMISSION_REQUEST_CODE = 0xFF0F;

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Keyed by request code; weak values let an abandoned request be collected, after which its
     * system result is dropped.
     */
    private static ConcurrentHashMap<Integer, WeakReference<Object>> pendingCallbacks = new ConcurrentHashMap<Integer, WeakReference<Object>>();

    private PermissionHelper() {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                WeakReference<Object> ref = pendingCallbacks.get(PERMISSION_REQUEST_CODE);
                Object target = ref != null ? ref.get() : null;
                // Anything other than a live LatchedPermissionRequest, including a collected one,
                // leaves the result ignored.
                LatchedPermissionRequest callback = target instanceof LatchedPermissionRequest ? (LatchedPermissionRequest) target : null;
                if (callback != null) {
                    LinkedList<String> permittedPermissions = new LinkedList<String>();
                    LinkedList<String> denyPermissions = new LinkedList<String>();

                    for (Map.Entry<String, Integer> permission : callback.getPermissionResults(grantResults).entrySet()) {
                        // 0 is the denied marker from getPermissionResults; for example, if
                        // storage passes and phone fails the grant check, storage goes to the
                        // permitted list and phone to the denied one.
                        if (permission.getValue() == 0) {
                            denyPermissions.add(permission.getKey());
                        } else {
                            permittedPermissions.add(permission.getKey());
                        }
                    }

                    if (permittedPermissions.size() > 0) {
                        callback.notifyGranted(permittedPermissions.toArray(new String[0]));
                    }

                    if (denyPermissions.size() > 0) {
                        String[] denies = denyPermissions.toArray(new String[0]);
                        // Narrows the request's permissions to the denied ones, which a later
                        // cancel reports as denied.
                        callback.setPermissions(denies);
                        if (PermissionUtils.shouldShowRequestPermissionRationale(activity, denies)) {
                            callback.notifyShowRationale(denies);
                        } else {
                            callback.notifyRationaleAgain(denies);
                        }
                    }
                }

                break;
        }
    }

    public static void requestPermissions(Activity activity, LatchedPermissionRequest callback) {
        pendingCallbacks.put(PERMISSION_REQUEST_CODE, new WeakReference<Object>(callback));
        // Must precede the loop below: notifyGranted counts down the latch this call creates, and
        // awaitResponses returns only once that latch exists.
        callback.awaitResponses(PERMISSIONS.length);

        LinkedList<String> permissions = new LinkedList<String>();
        Collections.addAll(permissions, PERMISSIONS);

        Iterator<String> iterable = permissions.iterator();
        while (iterable.hasNext()) {
            String permission = iterable.next();
            if (PermissionUtils.hasSelfPermissions(activity, permission)) {
                iterable.remove();
                callback.notifyGranted(permission);
            }
        }

        if (permissions.size() > 0) {
            String[] requestPermissions = permissions.toArray(new String[0]);
            // Must happen before the system request so that getPermissionResults can match the
            // returned grant codes to these names by index.
            callback.setPermissions(requestPermissions);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, requestPermissions)) {
                callback.showAppRationale(activity, new ActivityPermissionCallback(activity, callback, requestPermissions, PERMISSION_REQUEST_CODE));
            } else {
                requestPermissionsFromSystem(activity, requestPermissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    public static void requestPermissionsFromSystem(Activity activity, String[] permissions, int requestCode) {
        PermissionUtils.requestPermissionsWrapper(activity, permissions, requestCode);
    }

    public static boolean isPermissionCheckAvailable() {
        return PermissionUtils.hasCheckSelfPermission();
    }

}
