/*
 * Public-field holder for a new shipping address, with isValid checking that the required fields
 * are filled.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * 新增收货地址参数；status 默认地址=1 非默认地址=2
 */
public class AddAddressParams {

    public String unionId, name, phone, district, address, postcode;
    public int status;

    /**
     * postcode and status are not checked, so status stays 0, neither 1 nor 2, unless set.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(district) && !TextUtils.isEmpty(address);
    }
}
