/*
 * Game-pack response whose data is a paged list of GamePacksInfo entries.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.entity.GamePacksInfo;

public class GamePacksResp extends BaseResp {

    private static final long serialVersionUID = 7153992681545265098L;

    public ListBaseResp<GamePacksInfo> data;

}
