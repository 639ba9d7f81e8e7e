/*
 * Pairs a name with an integer amount; isValid needs a non-empty name and an amount above zero, so
 * an amount of 0 fails.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class AmountParams {

    public String name;
    public int amount;

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && amount > 0;
    }

}
