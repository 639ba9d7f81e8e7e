/*
 * User-coin response whose data field holds one UserCoinInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.UserCoinInfo;

public class UserCoinLiteResp extends BaseResp {

    private static final long serialVersionUID = 4843807291646704051L;

    public UserCoinInfo data;

}
