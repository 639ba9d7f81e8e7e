/*
 * Update-address response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class UpdateAddressResp extends BaseResp {

    private static final long serialVersionUID = 986360686420071456L;

}
