package com.cyvenor.gamesdk.main.params;

/**
 * 礼包领取参数：accountId 为用户 unionId，accountSecret 为礼包 id
 */
public class GamePacksParams extends AccountParams {
}
