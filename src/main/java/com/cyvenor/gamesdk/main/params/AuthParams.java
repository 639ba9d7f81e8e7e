/*
 * Carries an app id and key; isValid rejects a null or empty value in either field.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class AuthParams {

    public String appId, appKey;

    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
}
