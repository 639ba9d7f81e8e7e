package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Resource records keyed like DownResources keys them (first 10 characters of the MD5 of the URL
 * path). readAssetsTxt loads the resources shipped in the APK from assets/res_list.txt, one
 * "path?hash" a line.
 */
public class ImgValues {

    public static final String ASSETS_TXT = "res_list.txt";

    public static HashMap<String, ResInfo> resMap = new HashMap<String, ResInfo>();

    public static void readAssetsTxt(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSETS_TXT), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] strs = line.trim().split("\\?");
                if (strs.length != 2 || TextUtils.isEmpty(strs[0])) {
                    continue;
                }
                ResInfo info = new ResInfo();
                info.resPath = "assets";
                info.resUrl = strs[0];
                info.pathHash = strs[1];
                info.pathMD5 = CertifiUtils.md5(strs[0]).substring(0, 10);
                resMap.put(info.pathMD5, info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
