/*
 * Cost-limit check response whose data field holds one CostLimitCheckInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.CostLimitCheckInfo;

public class CostLimitCheckResp extends BaseResp {
    public CostLimitCheckInfo data;
}
