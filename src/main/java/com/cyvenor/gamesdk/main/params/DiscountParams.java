/*
 * Public-field holder for a discount check: buyer, product, amounts and game role details.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * 优惠检测参数：商品、金额与角色信息
 */
public class DiscountParams {

    public String uuid, unionId, loginAccount, nickname, productId, productName, ext;
    public int payable, amount;
    public String serverId, serverName, roleId, roleName, roleLevel,
            roleVIPLevel, roleGuildName, roleBalance, roleBattlePower;

    /**
     * Only uuid, unionId, productId and productName are required; payable and amount may stay 0
     * and the role fields null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(unionId)
                && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(productName);
    }
}
