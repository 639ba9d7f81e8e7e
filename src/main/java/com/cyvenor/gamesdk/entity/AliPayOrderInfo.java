/*
 * Serializable holder for an Alipay order ID, the gateway transaction number and the value sent to
 * the server.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class AliPayOrderInfo implements Serializable {
    private static final long serialVersionUID = 2482343122819043813L;


    // 订单ID
    public String orderId;

    // 网关订单号
    public String transactionId;

    // 向服务器发起请求的aliOrder
    public String url;
}
