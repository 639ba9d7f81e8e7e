/*
 * Computes the lower-case hex MD5 of a string, which MyBridgeWebView and ImgValues cut to 10
 * characters for resource keys.
 */
package com.ralvenor.tzlibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class CertifiUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" when MD5 is unavailable.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops a negative byte from sign-extending, and %02x pads it,
                // so byte 0x0a gives "0a" and a digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
