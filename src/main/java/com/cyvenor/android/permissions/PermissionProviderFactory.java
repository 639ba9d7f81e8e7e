/*
 * Returns RuntimePermissionProvider on API 23 and above, and LegacyPermissionHandler on older
 * releases.
 */
package com.cyvenor.android.permissions;

import android.os.Build;

/**
 * Provider 创建工厂类
 */

public class PermissionProviderFactory {

    /**
     * 构建权限解决的操作提供者
     *
     * @return 根据不同的版本返回不同的版本提供者
     */
    public static PermissionProvider create() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return new RuntimePermissionProvider();
        return new LegacyPermissionHandler();
    }
}
