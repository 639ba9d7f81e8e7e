/*
 * Pay-order response whose data field holds one PayOrderInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PayOrderInfo;

public class PayOrderResp extends BaseResp {

    private static final long serialVersionUID = -1610880929810823439L;

    public PayOrderInfo data;

}
