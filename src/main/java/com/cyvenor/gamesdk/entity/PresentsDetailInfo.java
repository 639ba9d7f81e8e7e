/*
 * Pairs a gift object with the int count of points used for it through plain accessors;
 * PresentsInfo must itself be Serializable for this object to serialize while a gift is set.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class PresentsDetailInfo implements Serializable{

    private static final long serialVersionUID = 2721904742719702662L;

    private PresentsInfo gift;
    private int integral;// 使用的积分

    public PresentsInfo getGift() {
        return gift;
    }

    public int getIntegral() {
        return integral;
    }

    public void setGift(PresentsInfo gift) {
        this.gift = gift;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
