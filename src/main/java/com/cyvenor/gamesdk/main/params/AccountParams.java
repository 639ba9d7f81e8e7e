/*
 * Holds an account id and secret; isValid accepts only when both are non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class AccountParams {

    public String accountId, accountSecret;

    public boolean isValid() {
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountSecret);
    }

}
