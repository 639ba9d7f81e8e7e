/*
 * Presents-list response whose data is a paged list of PresentsInfo entries.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.PresentsInfo;

public class PresentsListResp extends BaseResp {

    private static final long serialVersionUID = -8929518035185708888L;

    public ListBaseResp<PresentsInfo> data;

}
