/*
 * Caches the server's list of allowed login methods and turns it into a third-party login config.
 * fetchLoginModel stores the list as JSON in preferences under "ImgoGameSDKLoginModel", writing an
 * empty string for an empty list. On errors or null data it leaves the cache as it was.
 * loadThirdPartyConfig later reads that cache.
 */
package com.cyvenor.gamesdk.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.resp.LoginModelResp;
import com.cyvenor.gamesdk.net.api.LoginApi;
import com.cyvenor.gamesdk.thirdparty.ImgoThirdPartyConfig;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.PreferencesUtil;

import java.util.List;

public class LoginModelStore {
    public static void fetchLoginModel() {
        LoginApi.getInstance().fetchLoginModel(new LoginApi.LoginCallback<LoginModelResp>() {
            @Override
            public void onSuccess(@NonNull LoginModelResp obj) {
                if (obj.data == null) {
                    return;
                }
                List<String> list = obj.data;
                if (list == null || list.isEmpty()) {
                    PreferencesUtil.putString("ImgoGameSDKLoginModel", "");
                } else {
                    PreferencesUtil.putString("ImgoGameSDKLoginModel", JsonParser.toJsonString(list));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Nullable
    public static ImgoThirdPartyConfig loadThirdPartyConfig() {
        String modelJson = PreferencesUtil.getString("ImgoGameSDKLoginModel");
        // Returns null when nothing is cached, when the cache holds an empty list, or when parsing
        // throws.
        if (TextUtils.isEmpty(modelJson)) {
            return null;
        }
        try {
            List list = JsonParser.parseList(modelJson, String.class);
            if (list == null || list.isEmpty()) {
                return null;
            }
            ImgoThirdPartyConfig.Builder builder = new ImgoThirdPartyConfig.Builder();
            // Matching uses exact entries: "qq" enables QQ, "wechatSdk" WeChat, "weibo" Sina and
            // "1" visitor login. Other entries are ignored, so a list of only unknown entries
            // still reaches build() with nothing accepted.
            if (list.contains("qq")) {
                builder.acceptQQLogin();
            }
            if (list.contains("wechatSdk")) {
                builder.acceptWeChatLogin();
            }
            if (list.contains("weibo")) {
                builder.acceptSinaLogin();
            }
            if (list.contains("1")) {
                builder.acceptVisitorLogin();
            }
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
