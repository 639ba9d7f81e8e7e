/*
 * Add-address response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class AddAddressResp extends BaseResp {

    private static final long serialVersionUID = 7318859588056645044L;

}
