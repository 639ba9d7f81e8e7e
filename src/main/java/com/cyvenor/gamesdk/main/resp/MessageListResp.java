/*
 * Message-list response whose data is a paged list of MessageInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.MessageInfo;

public class MessageListResp extends BaseResp {

    public ListBaseResp<MessageInfo> data;
}
