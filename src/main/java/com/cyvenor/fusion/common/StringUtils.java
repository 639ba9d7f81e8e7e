/*
 * Null-safe string helpers: isEmpty treats null and zero length alike, and filterString replaces
 * such values with a default, which is "" unless one is given.
 */
package com.cyvenor.fusion.common;

public class StringUtils {
    /**
     * 默认值
     */
    public static String filterString(String s) {
        return filterString(s, "");
    }

    /**
     * 判断字符是否为空
     */
    public static boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 自定义默认值
     */
    public static String filterString(String s, String def) {
        return !StringUtils.isEmpty(s) ? s : def;
    }
}
