/*
 * Express response whose data field holds one ExpressInfo shipment object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ExpressInfo;

public class ExpressInfoResp extends BaseResp {

    private static final long serialVersionUID = 2826049875238067767L;

    public ExpressInfo data;

}
