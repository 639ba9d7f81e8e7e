/*
 * Send-email response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class SendEmailResp extends BaseResp {

    private static final long serialVersionUID = 2586078655291760977L;

}
