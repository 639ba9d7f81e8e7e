/*
 * Carries a user name and session key; isValid requires both to be non-empty and treats null as
 * empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class LoginParams {

    public String userName;
    public String sessionKey;

    public boolean isValid() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(sessionKey);
    }

}
