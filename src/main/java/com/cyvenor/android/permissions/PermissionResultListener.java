package com.cyvenor.android.permissions;

/**
 * 权限授权结果代理回调
 */
public interface PermissionResultListener {

    /**
     * 权限已授权
     *
     * @param isFinalPermission 是否为最终需要授权的权限
     */
    void onPermissionGranted(String permission, boolean isFinalPermission);

    /**
     * 权限被拒绝
     *
     * @param isAlwaysDenied 是否不在允许再次请求
     * @param isFinalPermission 是否为最终需要授权的权限
     */
    void onPermissionDenied(String permission, boolean isAlwaysDenied, boolean isFinalPermission);

}
