package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class RangeParams extends IdentityParams {

    /**
     * Adds no fields; only the inherited presentsId and unionId are checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(presentsId) && !TextUtils.isEmpty(unionId);
    }

}
