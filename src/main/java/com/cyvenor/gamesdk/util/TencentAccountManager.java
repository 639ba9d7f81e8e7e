/*
 * Holds one fixed QQ account number as a constant and returns it through a static getter.
 */
package com.cyvenor.gamesdk.util;

/**
 * 存放游戏中心各业务模块使用到的腾讯账号
 */
public final class TencentAccountManager {
    // 官方QQ
    private static final String OFFICIAL_QQ = "123456789";

    public static String getOfficialQQ() {
        return OFFICIAL_QQ;
    }
}
