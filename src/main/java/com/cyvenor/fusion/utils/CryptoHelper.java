package com.cyvenor.fusion.utils;

import com.cyvenor.fusion.common.Cryptography;

/**
 * 工具类 - 字符串解密
 *
 */
public class CryptoHelper {

    /**
     * Delegates to Cryptography.decrypt, so input and output handling follow that method.
     */
    public static String decrypt(String str) {
        return Cryptography.decrypt(str);
    }

}
