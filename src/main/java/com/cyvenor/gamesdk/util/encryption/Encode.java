/*
 * Hashes the UTF-8 bytes with MD5 into 32 hex characters, two per byte. Any failure, including a
 * null input, is printed and returns an empty string.
 */
package com.cyvenor.gamesdk.util.encryption;

import java.security.MessageDigest;

public final class Encode {

    /**
     * MD5 of the UTF-8 bytes as hex, upper case when asked.
     */
    public static String Md5(String src, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter prints a negative byte as unsigned, so -1 gives ff or FF.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
