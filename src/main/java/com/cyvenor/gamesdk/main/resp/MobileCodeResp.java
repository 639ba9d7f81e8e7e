/*
 * Mobile-code response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class MobileCodeResp extends BaseResp {

    private static final long serialVersionUID = 3503109127866289817L;

}
