/*
 * Order-record response whose data is a paged list of OrderRecordInfo entries.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.OrderRecordInfo;

public class OrderRecordResp extends BaseResp {

    private static final long serialVersionUID = -1837409951015762088L;

    public ListBaseResp<OrderRecordInfo> data;

}
