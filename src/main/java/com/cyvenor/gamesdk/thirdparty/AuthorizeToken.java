/*
 * Holds the credentials a third-party login hands back and checks them before they count as a
 * success. The login classes fill the public fields directly, set rtype from RTYPE, and pass the
 * token on only when isValid holds.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.text.TextUtils;

public final class AuthorizeToken {

    /**
     * String values stored in rtype to tag which provider issued the token.
     */
    public static final class RTYPE {
        public static final String WEIBO = "weibo";
        public static final String QQ = "qq";
        public static final String WECHAT = "wechat";
    }

    public String rtype;
    public String access_token;
    public String openid;
    public long expires_time;
    public String access_token_secret;
    public String code;

    /**
     * Requires non-empty rtype, access_token and openid and a positive expires_time.
     * access_token_secret and code are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(rtype)
                && !TextUtils.isEmpty(access_token)
                && !TextUtils.isEmpty(openid)
                && expires_time > 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("rtype").append("(").append(this.rtype).append(") ")
                .append("access_token").append("(").append(this.access_token).append(") ")
                .append("openid").append("(").append(this.openid).append(") ")
                .append("expires_time").append("(").append(this.expires_time).append(") ")
                .append("access_token_secret").append("(").append(access_token_secret).append(") ")
                .append("code").append("(").append(this.code).append(")");
        return sb.toString();
    }
}
