/*
 * Public-field serializable result holding a product id and an amount; amount is a boxed Integer,
 * so it can be null.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class WxH5PayResultInfo implements Serializable {

    private static final long serialVersionUID = -4459381106097562056L;

    public String productId;
    public Integer amount;
}
