/*
 * Real-name auth response whose data field holds one ImgoGameUserInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;

public class RealNameAuthResp extends BaseResp {

    private static final long serialVersionUID = 3415162237087188857L;

    public ImgoGameUserInfo data;

}
