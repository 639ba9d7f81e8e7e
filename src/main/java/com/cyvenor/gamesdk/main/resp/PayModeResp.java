/*
 * Pay-mode response whose data field is a plain list of PayModeInfo entries.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PayModeInfo;

import java.util.List;

public class PayModeResp extends BaseResp {

    private static final long serialVersionUID = -3612149906977468396L;

    public List<PayModeInfo> data;

}
