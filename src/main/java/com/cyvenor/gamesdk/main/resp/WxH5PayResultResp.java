/*
 * WeChat H5 payment response whose data field holds one WxH5PayResultInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.WxH5PayResultInfo;

/**
 * 微信h5 下单结果
 */
public class WxH5PayResultResp extends BaseResp {
    private static final long serialVersionUID = 1355805533276356027L;

    public WxH5PayResultInfo data;
}
