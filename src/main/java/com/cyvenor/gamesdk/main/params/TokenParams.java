/*
 * Holds a code and a value; isValid checks only code and leaves value unchecked.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class TokenParams {

    public String code;
    public String value;

    public boolean isValid() {
        return !TextUtils.isEmpty(code);
    }

}
