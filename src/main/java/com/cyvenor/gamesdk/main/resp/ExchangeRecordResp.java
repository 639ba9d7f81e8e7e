/*
 * Exchange-record response whose data is a paged list of ExchangeRecordInfo entries.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;

public class ExchangeRecordResp extends BaseResp {

    private static final long serialVersionUID = -5820286310674289408L;

    public ListBaseResp<ExchangeRecordInfo> data;

}
