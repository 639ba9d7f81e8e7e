/*
 * Game-pack exchange response whose data field is a plain String.
 */
package com.cyvenor.gamesdk.main.resp;

public class ExchangeGamePacksResp extends BaseResp {

    private static final long serialVersionUID = -1515646263715688353L;

    public String data;

}
