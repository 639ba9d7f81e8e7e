/*
 * Delete-address response whose data is a paged list of AddressInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.AddressInfo;

public class DelAddressResp extends BaseResp {

    private static final long serialVersionUID = 4834918310049010489L;

    public ListBaseResp<AddressInfo> data;

}
