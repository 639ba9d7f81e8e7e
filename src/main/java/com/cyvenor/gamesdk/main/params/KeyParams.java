/*
 * Holds a token and an extra value; isValid requires only the token to be non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class KeyParams {

    public String token;
    public String extra;

    public boolean isValid() {
        return !TextUtils.isEmpty(token);
    }

}
