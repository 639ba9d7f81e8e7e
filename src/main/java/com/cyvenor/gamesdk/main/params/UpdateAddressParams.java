/*
 * Address-edit parameters, valid only when all required add-address fields and addressId are
 * non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * 修改收货地址参数：新增参数加上地址 id
 */
public class UpdateAddressParams extends AddAddressParams {

    public String addressId;

    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(addressId);
    }
}
