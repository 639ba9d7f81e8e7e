/*
 * Parses the raw Alipay answer into status and result values; the memo part and unknown parts are
 * ignored, and empty or null input leaves both fields null.
 */
package com.cyvenor.gamesdk.thirdparty.pay;

import android.text.TextUtils;

/**
 * Alipay's answer "resultStatus={9000};result={...};memo={...}" split into its parts.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because it also starts with "result"; swapping the
            // branches would send it to the result field.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // For "resultStatus={9000}" the prefix has 14 chars and the last brace is at 18, giving
        // "9000"; a part without the prefix or a closing brace yields null.
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
