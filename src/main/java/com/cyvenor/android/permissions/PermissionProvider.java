package com.cyvenor.android.permissions;

import android.app.Activity;
import android.content.Context;

/**
 * 单个权限的提供者，兼容处理
 */
public interface PermissionProvider {

    /**
     * 申请一系列权限
     * @param activity  上下文
     * @param permissions   权限一系列
     * @param listener  监听实现
     */
    void requestPermissions(Activity activity, String[] permissions, PermissionResultListener listener);

    /**
     * application是否具有某权限
     * @return 是否具有该权限
     */
    boolean hasPermission(Context context, String permission);

}
