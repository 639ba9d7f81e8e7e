/*
 * Sign-in response whose data field holds one UserSignInInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.UserSignInInfo;

public class SignInResp extends BaseResp {

    private static final long serialVersionUID = -877511525285178345L;

    public UserSignInInfo data;

}
