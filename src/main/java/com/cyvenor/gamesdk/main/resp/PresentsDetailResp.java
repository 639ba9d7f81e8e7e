/*
 * Presents-detail response whose data field holds one PresentsDetailInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PresentsDetailInfo;

public class PresentsDetailResp extends BaseResp {

    private static final long serialVersionUID = -8947661527970614967L;

    public PresentsDetailInfo data;

}
