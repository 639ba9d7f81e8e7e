package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class CredentialParams {

    public String username, password, email;

    /**
     * All three are required, so a blank email also fails validation.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(email);
    }

}
