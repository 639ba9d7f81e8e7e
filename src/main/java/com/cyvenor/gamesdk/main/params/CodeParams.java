package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class CodeParams {

    public String token;
    public String account;

    /**
     * Only token is checked; account is optional and may be null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(token);
    }

}
