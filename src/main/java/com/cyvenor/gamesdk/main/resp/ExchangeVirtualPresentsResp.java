/*
 * Virtual-presents exchange response whose data field holds one ExchangeVirtualPresentsInfo result
 * object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ExchangeVirtualPresentsInfo;

public class ExchangeVirtualPresentsResp extends BaseResp {

    private static final long serialVersionUID = 5466047561412342472L;

    public ExchangeVirtualPresentsInfo data;

}
