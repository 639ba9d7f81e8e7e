/*
 * Public-field holder for an order id, a url and a transaction id, serialized as is under a fixed
 * version id.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class PayOrderInfo implements Serializable {

    private static final long serialVersionUID = -6907613703657777938L;
    public String orderId;
    public String url;
    public String transactionId;

}
