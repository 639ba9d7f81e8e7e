package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class ExtendedParams extends IdentityParams {

    public String name, phone, address;

    /**
     * Requires inherited presentsId and unionId as well as name, phone and address.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(presentsId) && !TextUtils.isEmpty(unionId)
                && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(address);
    }
}
