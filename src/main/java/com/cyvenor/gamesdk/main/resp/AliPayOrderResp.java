/*
 * Alipay order response whose data field holds one AliPayOrderInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.AliPayOrderInfo;

public class AliPayOrderResp extends BaseResp {

    private static final long serialVersionUID = -4646585136869265821L;

    public AliPayOrderInfo data;

}
