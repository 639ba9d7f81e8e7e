/*
 * Notice response whose data field holds one NoticeInfo object.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.NoticeInfo;

public class NoticeResp extends BaseResp {

    private static final long serialVersionUID = -8746424499722166916L;

    public NoticeInfo data;

}
