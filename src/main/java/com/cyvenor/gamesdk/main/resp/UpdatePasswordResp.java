/*
 * Update-password response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class UpdatePasswordResp extends BaseResp {

    private static final long serialVersionUID = 7114664263694420956L;

}
