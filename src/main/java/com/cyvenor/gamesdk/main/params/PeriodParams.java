package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class PeriodParams extends IdentityParams {

    /**
     * Adds no fields; district and region must both be non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(district) && !TextUtils.isEmpty(region);
    }

}
