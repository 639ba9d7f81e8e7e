package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class RangeParams extends IdentityParams {

    /**
     * Adds no fields; only the inherited district and region are checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(district) && !TextUtils.isEmpty(region);
    }

}
