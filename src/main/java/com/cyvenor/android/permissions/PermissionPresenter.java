/*
 * Forwards permission events to an optional PermissionCallback; each notify method does nothing
 * when the callback is null. Subclasses can override showRationaleDialog, which by default shows
 * nothing and calls proceed at once.
 */
package com.cyvenor.android.permissions;

import android.content.Context;

import com.cyvenor.gamesdk.core.ResourceIds;

/**
 * 权限表现者，用于处理权限逻辑事件
 */
public class PermissionPresenter {

    private static final String TAG = PermissionPresenter.class.getSimpleName();

    protected PermissionCallback callback = null;

    /**
     * Being private, this forces outside code to go through the constructor that takes a callback.
     */
    private PermissionPresenter() {
    }

    public PermissionPresenter(PermissionCallback callback) {
        this.callback = callback;
    }

    protected void notifyAllGranted() {
        if (callback != null) {
            callback.onAllGranted();
        }
    }

    /**
     * 权限提示信息
     *
     * @param content 提示内容的字符串资源 ID
     */
    protected void showRationaleDialog(final Context context, int content, final com.cyvenor.android.permissions.callback.PermissionCallback cb) {
        // 默认不显示提示，直接继续
        cb.proceed();
    }

    /**
     * 展示App权限提起
     */
    protected void showAppRationale(Context context, com.cyvenor.android.permissions.callback.PermissionCallback request) {
        // Passes the string resource ID of app_name as the dialog content; the default
        // showRationaleDialog ignores it.
        showRationaleDialog(context, ResourceIds.getStringId("app_name"), request);
    }

    protected void notifyGranted(String... perms) {
        if (callback != null) {
            callback.onPermissionsGranted(perms);
        }
    }

    protected void notifyDenied(String... perms) {
        if (callback != null) {
            callback.onPermissionsDenied(perms);
        }
    }

    protected void notifyShowRationale(String... perms) {
        if (callback != null) {
            callback.onShowRationale(perms);
        }
    }

    // 添加(显示)解释再次尝试
    protected void notifyRationaleAgain(String... perms) {
        // Calls the same callback method as notifyShowRationale.
        if (callback != null) {
            callback.onShowRationale(perms);
        }
    }
}
