/*
 * Reads files bundled in the app's assets, either as a map of trimmed properties or as a single
 * text string. Each public reader first probes the asset with assetExists and returns null when it
 * cannot be opened. It then opens the asset a second time to read it, and any read failure also
 * yields null. The variants without an encoding argument use UTF-8.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Asset 文件读取助手
 */
public class AssetHelper {

    private static final String TAG = AssetHelper.class.getSimpleName();

    /**
     * An asset counts as present when AssetManager.open succeeds; the probe stream is closed at
     * once. Any IOException, including a missing file, gives false.
     */
    private static boolean assetExists(Context context, String filename) {
        boolean result = false;
        try {
            InputStream stream = context.getAssets().open(filename);
            if (stream != null) {
                result = true;
                stream.close();
            }
        } catch (IOException e) {
        }
        return result;
    }

    @KeepIt
    public static Map<String, String> getAssetPropConfig(Context context, String filename) {
        return AssetHelper.getAssetPropConfig(context, filename, "UTF-8");
    }

    /**
     * Parses with java.util.Properties, then copies entries into a HashMap with keys and values
     * trimmed. An unsupported encoding name throws UnsupportedEncodingException, which the outer
     * catch turns into null.
     */
    @KeepIt
    public static Map<String, String> getAssetPropConfig(Context context, String filename, String encoding) {
        Map<String, String> map = null;
        if (!assetExists(context, filename)) {
            return null;
        }
        try {
            Properties properties = new Properties();
            InputStream in = context.getAssets().open(filename);
            try {
                properties.load(new InputStreamReader(in, encoding));
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            map = new HashMap<>();
            // Trimming can make two keys equal, for example an escaped "a\ " and "a". In that case
            // the first one met in the Properties iteration order is kept, and that order is not
            // file order.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            // Any failure discards the partly built map. Callers therefore get null both for a
            // missing asset and for an unreadable one.
            map = null;
            Log.e(TAG, "# >>> [F] read " + filename + " failed!");
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Each line read is followed by '\r', so "\n" and "\r\n" terminators alike become '\r'. For
     * example, "a\nb" yields "a\rb\r", and an empty asset yields "". On an exception, result stays
     * null even if some lines were already read.
     */
    @KeepIt
    public static String readAssetsFile(Context context, String filename, String encoding) {
        String result = null;

        if (!assetExists(context, filename)) {
            return result;
        }

        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            isr = new InputStreamReader(context.getAssets().open(filename), encoding);
            br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();

            while ((line = br.readLine()) != null) {
                builder.append(line).append('\r');
            }

            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped reader. The second close is
            // caught like the first.
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    @KeepIt
    public static String readAssetsFileContent(Context context, String filename) {
        return readAssetsFile(context, filename, "UTF-8");
    }
}
