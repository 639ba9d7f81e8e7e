/*
 * Static string helpers for the SDK: converting between full-width and half-width characters,
 * decoding a few HTML entities, null and empty checks that map null to a default, joining message
 * fields with fixed separators, hex and URL encoding, substring and host extraction, reading and
 * writing whole text files, and formatting money. All methods are static and share no mutable
 * state. Many of them treat null and zero-length input alike through isEmpty.
 */
package com.cyvenor.gamesdk.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具类
 *
 */
public class StringUtils {

    // APP支持的schema协议
    // 主应用的schema协议的标识符
    private static final String IMGOTV = "imgotv://";
    // 游戏中心的schema协议的标识符
    private static final String OMGOTV = "omgotv://";

    // 邮箱验证正则
    private static final String PATTERN_EMAIL = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
    // 手机号码正则
    private static final String PATTERN_PHONE = "^(13[0-9]|14[0-9]|15[0-9]|16[6]|17[0-9]|18[0-9]|19[89])\\d{8}$";

    // 回调信息字段的分隔符
    private static final String sparce = ",";
    /**
     * combineCallbackMsg puts this between the first and second field, and combineMsg puts
     * PRE_NORMAL in the same place.
     */
    private static final String PRE_CALLBACK = "->";
    private static final String PRE_NORMAL = "|";

    /**
     * Throws even when the constructor is reached through reflection, so no instance can exist.
     */
    private StringUtils() {
        throw new AssertionError();
    }

    /**
     * 全角转半角
     *
     * @param input
     * @return
     */
    public static String fullWidthToHalfWidth(String input) {
        // Null or empty input is returned as it is, so null stays null.
        if (isEmpty(input)) {
            return input;
        }
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] <= '\uFF5E') {
                // The full-width forms U+FF01 to U+FF5E sit 65248 (0xFEE0) above their ASCII
                // counterparts; for example U+FF21 (65313) minus 65248 gives 65, which is 'A'. The
                // ideographic space U+3000 lies outside that block, so it is mapped to ' '
                // separately.
                c[i] = (char) (c[i] - 65248);

            } else {
                c[i] = (char) c[i];
            }
        }
        return new String(c);
    }

    /**
     * 半角转全角
     *
     * @param input
     * @return
     */
    public static String halfWidthToFullWidth(String input) {
        if (isEmpty(input)) {
            return input;
        }
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] >= '!' && c[i] <= '~') {
                // This is the reverse shift: printable ASCII from '!' (33) to '~' (126) moves up
                // by 65248, so 'A' (65) becomes U+FF21 (65313), and a plain space becomes U+3000.
                c[i] = (char) (c[i] + 65248);

            } else {
                c[i] = (char) c[i];
            }
        }
        return new String(c);
    }

    /**
     * 将特殊字符转成字符串
     *
     * @param inputString
     * @return
     */
    public static String htmlEscapeCharsToString(String inputString) {
        if (isEmpty(inputString)) {
            return inputString;
        }
        String resultString = inputString;
        // replaceAll takes a regex, but these entity strings contain no special regex characters,
        // so each call replaces every literal occurrence.
        resultString = resultString.replaceAll("&lt;", "<");
        resultString = resultString.replaceAll("&gt;", ">");
        // "&amp;" is decoded after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not "<".
        // Moving this step first would decode such text twice.
        resultString = resultString.replaceAll("&amp;", "&");
        resultString = resultString.replaceAll("&quot;", "\"");
        return resultString;
    }

    /**
     * 首字母大写
     *
     * @param s
     * @return
     */
    public static String capitalizeFirstLetter(String s) {
        if (!isEmpty(s)) {
            char c = s.charAt(0);
            // The string comes back unchanged when its first char is not a letter or is already
            // upper case: "1abc" and "Abc" are kept, and "abc" becomes "Abc".
            return !Character.isLetter(c) || Character.isUpperCase(c) ? s :
                    new StringBuilder(s.length()).append(Character.toUpperCase(c)).append(s.substring(1))
                            .toString();
        }
        return s;
    }

    /**
     * 对象转字符串，null返回空字符串
     *
     * @param object
     * @return
     */
    public static String nullStrToEmpty(Object object) {
        // A String is returned directly; any other object goes through its toString.
        return (object == null ? "" : (object instanceof String ? (String) object : object.toString()));
    }

    /**
     * 判断字符串是否为空
     *
     * @param charSequence
     * @return
     */
    public static boolean isEmpty(CharSequence charSequence) {
        return null == charSequence || 0 == charSequence.length();
    }

    /**
     * 字符串的长度
     *
     * @param str
     * @return
     */
    public static int length(CharSequence str) {
        return null == str ? 0 : str.length();
    }

    /**
     * 字符串是否为空,包括空格
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        // Unlike isEmpty, text made only of spaces or control chars up to U+0020 counts as blank,
        // because trim removes those chars.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isNullorEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 字符串是否相等
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean isEquals(String str1, String str2) {
        // TextUtils.equals returns true when both values are null, or when both are non-null and
        // equal.
        return TextUtils.equals(str1, str2);
    }

    /**
     * 校验是否为手机号码（仅判断非空）
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Any non-null value returns true, even an empty string.
        return phoneNumber != null;
    }

    /**
     * 验证是否邮箱（仅判断非空）
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // Any non-null value returns true, even an empty string.
        return email != null;
    }

    /**
     * 获取回调信息
     *
     * @param params
     * @return
     */
    public static String combineCallbackMsg(String... params) {
        StringBuilder sb = new StringBuilder();
        // A null or empty varargs array gives an empty string, not null.
        if (params == null || params.length == 0) {
            return sb.toString();
        }
        int size = params.length;
        for (int i = 0; i < size; i++) {
            // With two or more params, "->" follows the first, "," follows each middle one and
            // nothing follows the last, so ("pay", "0", "ok") gives "pay->0,ok". A single param is
            // returned alone, and a null element is appended as "null".
            if (i == 0 && size >= 2) {
                // 暂固定开始字符串
                sb.append(params[i]).append(PRE_CALLBACK);
            } else if (i == size - 1) {
                sb.append(params[i]);
            } else {
                sb.append(params[i]).append(sparce);
            }
        }
        return sb.toString();
    }

    /**
     * 拼接信息，第一个字段后使用"|"分隔，其余字段用","分隔
     *
     * @param params
     * @return
     */
    public static String combineMsg(String... params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.length == 0) {
            return sb.toString();
        }
        int size = params.length;
        for (int i = 0; i < size; i++) {
            // This uses the same layout as combineCallbackMsg with "|" after the first field:
            // ("a", "b", "c") gives "a|b,c", and ("a") gives "a".
            if (i == 0 && size >= 2) {
                // 暂固定开始字符串
                sb.append(params[i]).append(PRE_NORMAL);
            } else if (i == size - 1) {
                sb.append(params[i]);
            } else {
                sb.append(params[i]).append(sparce);
            }
        }
        return sb.toString();
    }

    /**
     * 将Json字符串转为对象
     *
     * @param paramString
     * @param paramClass
     * @param <T>
     * @return
     */
    public static <T> T jsonToBean(String paramString, Class<T> paramClass) {
        // Delegates to JsonParser.parseJson with the same arguments, so that method's handling of
        // null or bad input applies.
        return JsonParser.parseJson(paramString, paramClass);
    }

    /**
     * 将字节数组以十六进制形式输出
     *
     * @param b 字节数组
     * @return 字节数组的字符串形式
     */
    public static String byte2hex(byte[] b) {
        // Each byte is masked with 0xFF so that negative bytes map to 0..255, then padded to two
        // hex digits; {0x0A, (byte) 0xFF} gives "0AFF". An empty array gives "", and a null array
        // throws NullPointerException.
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    /**
     * 将字符串中的指定的开始字符和结束字符中间的内容截取出来
     *
     * @param message
     * @param start
     * @param end
     * @return
     */
    public static String getSubString(String message, String start, String end) {
        // Any exception is printed and null is returned, for example a NullPointerException on a
        // null argument, or StringIndexOutOfBoundsException when end is not found.
        String value = null;
        try {
            int begin = -1;
            int len = -1;
            // Only the first occurrence of start is used, together with the first end after it:
            // ("id=42;name=x;", "id=", ";") gives begin 3, end index 5 and the result "42".
            begin = message.indexOf(start) + start.length();
            len = message.indexOf(end, begin);
            value = message.substring(begin, len);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 过滤空值的帮助类
     */
    public static String filterString(String str) {
        return filterString(str, "");
    }

    /**
     * 过滤空值的帮助类，可以指定默认值
     */
    public static String filterString(String str, String defaultValue) {
        // An empty string is treated like null and replaced by defaultValue; text made only of
        // whitespace is kept.
        if (!isEmpty(str)) {
            return str;
        }
        return defaultValue;
    }

    /**
     * Null or empty input gives ""; any other input comes back as string + "", which holds the
     * same characters.
     */
    @NonNull
    public static String getStringCopy(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            return string + "";
        }
    }

    /**
     * get the string , always not null
     *
     * @param pString
     * @return
     */
    @NonNull
    public static String getStringNonNull(String pString) {
        if (TextUtils.isEmpty(pString)) {
            return "";
        } else {
            return pString;
        }
    }

    /**
     * Accepts any CharSequence and turns it into a plain String through toString; only null maps
     * to "", so an empty builder gives "".
     */
    @NonNull
    public static String getNotNullString(@Nullable CharSequence charSequence) {
        return charSequence == null ? "" : charSequence.toString();
    }

    /**
     * Returns true only when schema starts with one of the two prefixes. The check is
     * case-sensitive, and null gives false.
     */
    public static boolean isMGSchemaType(String schema) {
        if (schema != null && (schema.startsWith(IMGOTV) || schema.startsWith(OMGOTV))) {
            return true;
        }
        return false;
    }

    /**
     * 解析html的a标签 返回标签内的文本
     *
     * @param html
     * @return
     */
    public static String getHrefInnerHtml(String html) {
        if (isEmpty(html)) {
            return "";
        }

        // The whole input must match. ".*" on each side lets other text surround the tag,
        // CASE_INSENSITIVE accepts "<A>", and the lazy group captures the link text, so "see <a
        // href=\"u\">here</a> now" gives "here". "." does not match line breaks here, so input
        // that has a newline in it fails to match.
        String hrefRegEx = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern hrefPattern = Pattern.compile(hrefRegEx, Pattern.CASE_INSENSITIVE);
        Matcher hrefMatcher = hrefPattern.matcher(html);
        // When nothing matches, the input is returned unchanged, not "".
        if (hrefMatcher.matches()) {
            return hrefMatcher.group(1);
        }
        return html;
    }

    /**
     * 从html文本中获取Spanned
     *
     * @param text String text = "<font color=\"#000000\">you are beautiful </font>";
     * @return you are beautiful
     */
    public static Spanned fromHtml(@Nullable String text) {
        // Null yields an empty Spanned instead of being passed to Html.fromHtml.
        return (text != null) ? Html.fromHtml(text) : new SpannableStringBuilder("");
    }


    /**
     * 返回url对应的host
     *
     * @param url
     * @return
     */
    public static String getHost(String url) {
        String host = "";
        if (StringUtils.isEmpty(url)) {
            return host;
        }
        try {
            URL url_ = new URL(url);
            host = url_.getHost();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return host;
    }

    /**
     * Truncates to at most 64 chars, so a 70-char string keeps its first 64; null or empty input
     * is returned as it is.
     */
    public static String splitMaxLength(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        if (s.length() > 64) {
            return s.substring(0, 64);
        }
        return s;
    }

    /**
     * 对字符串进行 utf-8 编码
     *
     * @param str
     * @return
     */
    public static String utf8Encode(String str) {
        // Encodes only when the byte count in the default charset differs from the char count,
        // that is, when the text has multi-byte chars, for example two Chinese characters taking
        // six UTF-8 bytes. Pure ASCII text is returned raw, so any spaces or '&' in it are not
        // escaped.
        if (!isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Uses the same test as the one-argument overload, but when encoding throws it returns
     * defultReturn instead of the raw string.
     */
    public static String utf8Encode(String str, String defultReturn) {
        if (!isEmpty(str) && str.getBytes().length != str.length()) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return defultReturn;
        }
        return str;
    }

    /**
     * 判断url的文件名部分是否包含.apk
     *
     * @param url
     * @return
     */
    public static boolean isApkSuffixUrl(@NonNull String url) {
        boolean result = false;
        //取url中的apk文件名称
        String apkName = "";
        int pos = url.lastIndexOf("/");
        if (pos != -1) {
            apkName = url.substring(pos);
            if (!isEmpty(apkName) && apkName.contains(".apk")) {
                result = true;
            }
        }
        return result;
    }

    public static int getStringLength(@Nullable CharSequence charSequence, boolean removeAllEmpty) {
        // Null or empty gives 0. With removeAllEmpty set, the length after trim is used, so "  ab
        // " gives 2 instead of 5.
        return TextUtils.isEmpty(charSequence) ? 0 : (removeAllEmpty ? charSequence.toString().trim() : charSequence).length();
    }

    /**
     * Replaces the file's content using the default charset. Failures are printed, not thrown, and
     * nothing is returned. The finally block closes the writer again, which also covers a write
     * that throws.
     */
    public static void writeStringToFile(String content, String filePath) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(filePath);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Line terminators are dropped as the lines are joined, so "a\nb" reads back as "ab". Returns
     * null when the file can't be opened or read.
     */
    public static String readStringFromFile(String filePath) {
        File file = new File(filePath);
        BufferedReader reader = null;
        try {
            FileReader fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 金额换算 将分为单位的转换为元 （除100），并保留两位小数
     *
     * @param money
     * @return
     */
    public static String convertFenToYuanAnd2Decimal(int money) {
        // Divides using double arithmetic and formats with Locale.US, so the separator is always
        // '.': 1999 gives "19.99", 5 gives "0.05" and -150 gives "-1.50".
        return String.format(Locale.US, "%.2f", (money * 1.0 / 100));
    }

    /**
     * 方法签名
     *
     * @param cls
     * @param method
     * @param args
     * @return
     */
    public static String getMethodFingerprint(@NonNull String cls, String method, String... args) {
        // An empty method name gives "[ERROR]". Otherwise ("Pay", "start", "a", "b") builds "Pay
        // ===> start(a, b)"; the class prefix is left out when cls is empty, and "()" stays empty
        // when there are no args.
        if (TextUtils.isEmpty(method)) {
            return "[ERROR]";
        }

        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(cls)) {
            builder.append(cls).append(" ===> ");
        }
        builder.append(method).append("(");
        if (args != null && args.length > 0) {
            int argc = args.length;
            // Every argument except the last is followed by ", ", and the last is appended without
            // one, so no separator trails.
            for (int i = 0; i < argc - 1; i++) {
                builder.append(args[i]).append(", ");
            }
            builder.append(args[argc - 1]);
        }
        builder.append(")");
        return builder.toString();
    }
}
