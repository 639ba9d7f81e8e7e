/*
 * Discount check response whose data field holds one DiscountCheckInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.DiscountCheckInfo;

/**
 * 检测用户评论是否优惠
 */

public class DiscountCheckResp extends BaseResp {
    public DiscountCheckInfo data;
}
