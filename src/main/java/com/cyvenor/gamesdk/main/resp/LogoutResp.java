/*
 * Logout response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class LogoutResp extends BaseResp {

    private static final long serialVersionUID = -5820753883587022889L;
}
