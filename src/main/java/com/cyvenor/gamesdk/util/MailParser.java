/*
 * Maps a mail domain to its web-mail site, with special cases for Gmail and Microsoft domains.
 */
package com.cyvenor.gamesdk.util;

import java.util.Locale;

/**
 * Web-mail address for a mail domain, e.g. "qq.com" gives "https://mail.qq.com".
 */
public final class MailParser {

    public static String parse(String domain) {
        // Trimming and lower-casing make " Gmail.com " match; null becomes an empty host.
        String host = domain == null ? "" : domain.trim().toLowerCase(Locale.US);
        if (host.equals("gmail.com")) {
            return "https://mail.google.com";
        }
        if (host.equals("hotmail.com") || host.equals("outlook.com") || host.equals("live.com")) {
            return "https://outlook.live.com";
        }
        return "https://mail." + host;
    }
}
