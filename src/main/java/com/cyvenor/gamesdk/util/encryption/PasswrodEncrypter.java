package com.cyvenor.gamesdk.util.encryption;

/**
 * A password goes to the server only RSA-encrypted, as the login form sends it.
 */
public final class PasswrodEncrypter {

    public static String encryptPassword(String password) {
        return RSA.encryptByPublicKey((password == null ? "" : password).getBytes());
    }
}
