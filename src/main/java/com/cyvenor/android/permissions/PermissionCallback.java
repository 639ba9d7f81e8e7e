package com.cyvenor.android.permissions;

/**
 * 权限回调
 */
public interface PermissionCallback {

    /**
     * 所有权限已允许
     */
    void onAllGranted();

    /**
     * 权限已允许
     *
     * @param perms 已允许的权限
     */
    void onPermissionsGranted(String... perms);

    /**
     * 权限被拒绝
     *
     * @param perms 被拒绝的权限
     */
    void onPermissionsDenied(String... perms);

    /**
     * 需要显示权限说明
     *
     * @param perms 需要显示逻辑提示的权限
     */
    void onShowRationale(String... perms);
}
