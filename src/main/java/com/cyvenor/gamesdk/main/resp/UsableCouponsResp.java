/*
 * Coupon response whose data field is an ArrayList of CouponsEntity.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.CouponsEntity;

import java.util.ArrayList;

/**
 * 历史使用 失效 可用优惠券
 */

public class UsableCouponsResp extends BaseResp {
    public ArrayList<CouponsEntity> data;
}
