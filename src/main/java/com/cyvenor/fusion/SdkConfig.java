/*
 * Settings contract the SDK reads for app identity, the token URL, permissions and raw metadata,
 * plus a status setter.
 */
package com.cyvenor.fusion;

import android.content.Context;

import java.util.List;

public interface SdkConfig {

    String getAppId();

    String getAppKey();

    String getChannelId();

    String getTokenUrl();

    boolean isPermissionApplied();

    String getMetaData(String key);

    List<String> getPermissionNames(Context context);

    void setStatus(int status);
}
