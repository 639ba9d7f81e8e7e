/*
 * Stateless validator for resident ID numbers; input is trimmed and upper-cased first, so a
 * trailing lower-case x passes.
 */
package com.cyvenor.gamesdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验: 18 digits (the last may be X) with a valid birth date and check digit, or the old
 * 15-digit form with a valid birth date.
 */
public final class IdcardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim().toUpperCase(Locale.US);
        if (card.matches("\\d{17}[\\dX]")) {
            // Characters 7 to 14 hold the birth date as yyyyMMdd.
            if (!isValidDate(card.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (card.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum of the first 17 digits mod 11 indexes CHECK_CODES, e.g. a remainder
            // of 2 requires a final X.
            return CHECK_CODES[sum % 11] == card.charAt(17);
        }
        // The old form carries a two-digit year, taken here as 19xx.
        return card.matches("\\d{15}") && isValidDate("19" + card.substring(6, 12));
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them over.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Also rejects future birth dates and years before 1900.
            return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
