/*
 * Holds a device id and secret; isValid passes only when both are non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class SignParams {

    public String deviceId, deviceSecret;

    public boolean isValid() {
        return !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceSecret);
    }
}
