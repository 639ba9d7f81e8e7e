/*
 * Coupon response whose data field is a plain list of CouponsEntity.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.CouponsEntity;

import java.util.List;

/**
 * 我的优惠券
 */

public class MineCouponResp extends BaseResp {
    public List<CouponsEntity> data;
}
