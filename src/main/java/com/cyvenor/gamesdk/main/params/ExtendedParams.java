package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class ExtendedParams extends IdentityParams {

    public String street, city, zipCode;

    /**
     * Requires inherited district and region as well as all three address fields.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(district) && !TextUtils.isEmpty(region)
                && !TextUtils.isEmpty(street) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(zipCode);
    }
}
