/*
 * Serializable bean holding the single result of a virtual-gift exchange, the gift code, which
 * stays null until setGiftCode is called.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 兑换虚拟礼品的结果：礼包码
 */
public class ExchangeVirtualPresentsInfo implements Serializable {

    private static final long serialVersionUID = 445363681616962640L;

    private String giftCode;

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }
}
