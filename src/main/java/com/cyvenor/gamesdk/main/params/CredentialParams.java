/*
 * Bundles account, verifiedMsg and unionId strings; a null and an empty value fail isValid alike,
 * because TextUtils.isEmpty treats both as empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class CredentialParams {

    public String account, verifiedMsg, unionId;

    /**
     * All three are required.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(verifiedMsg) && !TextUtils.isEmpty(unionId);
    }

}
