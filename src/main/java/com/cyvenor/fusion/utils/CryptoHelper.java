package com.cyvenor.fusion.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 工具类 - 字符串签名
 *
 */
public class CryptoHelper {

    /**
     * Lowercase hex MD5 of the UTF-8 text, as the request signature; "" when no digest is made.
     */
    public static String decrypt(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

}
