/*
 * Password-reset response holding only the inherited code, msg and ok fields.
 */
package com.cyvenor.gamesdk.main.resp;

public class MobileResetPwdResp extends BaseResp {

    private static final long serialVersionUID = -9000245116215896582L;

}
