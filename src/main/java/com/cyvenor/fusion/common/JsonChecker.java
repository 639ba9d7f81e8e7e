/*
 * Tells whether a string parses as a JSON object.
 */
package com.cyvenor.fusion.common;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonChecker {

    private static final String TAG = JsonChecker.class.getSimpleName();

    /**
     * 判断是否为Json字符串
     *
     * @param jsonString 字符串
     * @return 判断结果
     */
    public static boolean isJsonString(String jsonString) {
        boolean result = false;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Only an object parses here: a top-level array such as [1] throws JSONException,
                // which is swallowed so the result stays false; null or empty input is false
                // without parsing.
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject != null) {
                    result = true;
                }
            } catch (JSONException ignored) {

            }
        }

        return result;
    }
}
