/*
 * Lets a rationale prompt report whether the permission request should continue or be cancelled.
 */
package com.cyvenor.android.permissions.callback;

import com.cyvenor.android.annotation.KeepIt;

public interface PermissionCallback {

    @KeepIt
    void proceed();

    @KeepIt
    void cancel();

}
