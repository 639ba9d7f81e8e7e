/*
 * Delete-message response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class DelMessageResp extends BaseResp {

    private static final long serialVersionUID = -5091397245729122041L;

}
