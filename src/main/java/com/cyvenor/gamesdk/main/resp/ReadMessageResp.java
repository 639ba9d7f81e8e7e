/*
 * Read-message response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class ReadMessageResp extends BaseResp {

    private static final long serialVersionUID = -514829432802477463L;

}
