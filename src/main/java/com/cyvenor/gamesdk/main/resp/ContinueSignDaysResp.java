/*
 * Response whose data field carries a single ContinueSignDaysInfo entry for consecutive sign-ins.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;

public class ContinueSignDaysResp extends BaseResp {

    private static final long serialVersionUID = -7113593576501915747L;

    public ContinueSignDaysInfo data;

}
