/*
 * Thin wrappers over fastjson that turn JSON text into objects, lists or maps, and objects back
 * into text. Each parse method returns null for null or empty input or when parsing throws,
 * printing the stack trace instead of propagating. Serialization returns an empty string for a
 * null object or a failure.
 */
package com.cyvenor.gamesdk.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

public final class JsonParser {

    private JsonParser() {
        throw new AssertionError();
    }

    @Nullable
    public static <T> T parseJson(String json, Class<T> clazz) {
        T obj = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                obj = JSONObject.parseObject(json, clazz);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Each element is converted to clazz.
     */
    public static <E> List<E> parseList(String json, Class<E> clazz) {
        List<E> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = JSON.parseArray(json, clazz);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    public static <K, V> Map<K, V> parseMap(String json) {
        Map<K, V> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = JSON.parseObject(json, new TypeReference<Map<K, V>>() {
                });
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }

    public static String toJsonString(Object imgoObject) {
        String resultJsonString = "";
        try {
            if (imgoObject != null) {
                resultJsonString = JSONObject.toJSONString(imgoObject);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return resultJsonString;
    }
}
