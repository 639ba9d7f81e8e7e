/*
 * Game-online response whose data field holds one GameOnlineInfo.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.GameOnlineInfo;

public class GameOnlineResp extends BaseResp {

    public GameOnlineInfo data;
}
