/*
 * Encrypts bytes with the embedded public key using RSA with PKCS#1 v1.5 padding and returns
 * Base64 without line breaks. The key is parsed from its Base64 X.509 form on every call, and any
 * failure is printed and returns an empty string.
 */
package com.cyvenor.gamesdk.util.encryption;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 v1.5) with the server's public key; the result is Base64 without line breaks.
 */
public final class RSA {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAis8OqrdaRL9OCrFbKUg/lMdw6dbs6QmPNE//rRp3cJ3rspIKX7TeXPYHLh51cnHSztLh7Wlvlql5Pj6lBfD1PbEmzhooJ9B5pA9uEJe5M2HpiLOFImk76J8yy7WHGRGqXTk6a2EH3n5hoAuMBx8vqnkFvJmn03jQJRY5RgCe/7Kv7x3ui58xKC3dMZZA9zbo/KLAd0Ivyf2hIU4QYQHDM7JiqTNEV8erd5Rr/4NB4B3tftGGKpQgy0qU+ahZWoXje+M02YVkoO38hz/e55JFSMV0C2yhfB5Pe8LSSvdM5nN8nF2mp5IbeRJ8Vf4GJJqazmqXzxLNhPSTNeEToGHdrQIDAQAB";

    public static String encryptByPublicKey(byte[] data) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // A single doFinal means a single block, so input longer than the key size in bytes
            // minus 11 throws and ends in the empty string. The padding is random, so equal inputs
            // give different results.
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
