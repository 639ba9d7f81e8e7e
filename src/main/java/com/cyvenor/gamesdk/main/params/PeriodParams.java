package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class PeriodParams extends IdentityParams {

    /**
     * Adds no fields; presentsId and unionId must both be non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(presentsId) && !TextUtils.isEmpty(unionId);
    }

}
