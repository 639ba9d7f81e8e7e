/*
 * Adds couponId to the discount-check fields; the inherited isValid does not require it.
 */
package com.cyvenor.gamesdk.main.params;

/**
 * 下单参数：优惠检测参数加上所选优惠券
 */
public class PayOrderParams extends DiscountParams {

    public String couponId;
}
