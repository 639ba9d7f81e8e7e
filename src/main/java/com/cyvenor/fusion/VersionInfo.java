package com.cyvenor.fusion;

import java.util.Locale;

public class VersionInfo {

    public static String getVersionName() {
        return "4.0.5";
    }

    /**
     * Builds the version code as major, two-digit minor and patch (e.g. 4.0.5 becomes 40005),
     * falling back to 1000.
     */
    public static int getVersionCode() {
        int code = 1000;
        try {
            String[] tokens = getVersionName().split("\\.");
            // Only the minor part is padded to two digits: 4.12.3 becomes 41203. A patch of 10 or
            // more adds a digit: 4.0.15 becomes 400015. A non-numeric part falls back to 1000.
            code = Integer.parseInt(String.format(Locale.US,
                    "%d%02d%d",
                    Integer.parseInt(tokens[0]),
                    Integer.parseInt(tokens[1]),
                    Integer.parseInt(tokens[2])));
        } catch (NumberFormatException nfe) {
            // ignore this error.
        }
        return code;
    }

}
