/*
 * User-info response whose data field holds one ImgoGameUserInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;

public class UserInfoResp extends BaseResp {

    private static final long serialVersionUID = 5311570565577106407L;

    public ImgoGameUserInfo data;

}
