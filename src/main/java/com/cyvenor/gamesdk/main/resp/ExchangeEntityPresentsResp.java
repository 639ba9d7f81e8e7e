/*
 * Entity-presents exchange response holding only inherited code, msg and ok.
 */
package com.cyvenor.gamesdk.main.resp;

public class ExchangeEntityPresentsResp extends BaseResp {

    private static final long serialVersionUID = 4639441079556258582L;

}
