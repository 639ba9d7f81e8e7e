/*
 * Address response whose data is a paged list of AddressInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.AddressInfo;

public class AddressResp extends BaseResp {

    private static final long serialVersionUID = -8760517699360972826L;

    public ListBaseResp<AddressInfo> data;

}
