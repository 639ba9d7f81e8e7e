/*
 * Holds the outcome of one login attempt. One of three constructors fills it from a network
 * response, then setters may adjust av, lv, verification and age, and getters expose the fields.
 * Which fields carry data depends on the source: only the token path fills user, token, heartbeat
 * and age values, while the popup path fills the three login key fields instead.
 */
package com.cyvenor.fusion;

import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.network.response.ErrorResponse;
import com.cyvenor.fusion.network.response.PopupResponse;
import com.cyvenor.fusion.network.response.TokenResponse;

/**
 * Login result built from one of three responses. loginType records the source: 1 from
 * TokenResponse, LOGIN_STATE (2) from ErrorResponse, LOGIN_KEYBOARD (3) from
 * PopupResponse, and 0 from the no-argument constructor.
 */
public class LoginInfo {
    static final int LOGIN_KEYBOARD = 3;
    static final int LOGIN_STATE = 2;
    private int gap;
    private String av, extension, lv, loginKey, loginSdkId, loginToken, msg, sdkNickName, sdkUserId, sdkUserName, time, token, ukey;
    private boolean heartbeat, verified;
    private int behavior, loginType, realName, code, age;

    /**
     * Defaults with no response behind them: code -1 and age -1. av and lv stay null, but getAv
     * turns that null into "".
     */
    public LoginInfo() {
        loginType = 0;
        code = -1;
        msg = "";
        verified = false;
        age = -1;
    }

    /**
     * Maps the popup's title, message and close-button text onto loginKey, loginSdkId and
     * loginToken. User and token fields stay null, verified stays false and age stays 0, since
     * only the no-argument constructor sets -1.
     */
    public LoginInfo(PopupResponse listItemResponse) {
        loginType = LOGIN_KEYBOARD;
        code = listItemResponse.getCode();
        msg = listItemResponse.getMsg();
        loginKey = listItemResponse.getTitle();
        loginSdkId = listItemResponse.getMessage();
        loginToken = listItemResponse.getCloseButtonText();
        av = "";
        lv = "";
    }

    /**
     * Copies only code and msg, and sets av and lv to "" so they are not left null.
     */
    public LoginInfo(ErrorResponse lastPageResponse) {
        loginType = LOGIN_STATE;
        code = lastPageResponse.getCode();
        msg = lastPageResponse.getMsg();
        av = "";
        lv = "";
    }

    /**
     * The only path that fills ukey, token, the SDK user fields, heartbeat, gap, realName,
     * behavior, verified and age.
     */
    public LoginInfo(TokenResponse playerConfigResponse) {
        this.loginType = 1;
        this.code = playerConfigResponse.getCode();
        this.msg = playerConfigResponse.getMsg();
        this.ukey = playerConfigResponse.getUkey();
        this.sdkUserId = playerConfigResponse.getSdkUserId();
        this.sdkUserName = playerConfigResponse.getSdkUserName();
        this.sdkNickName = playerConfigResponse.getSdkNickName();
        this.token = playerConfigResponse.getToken();
        this.time = playerConfigResponse.getTime();
        this.extension = playerConfigResponse.getExtension();
        this.heartbeat = playerConfigResponse.isHeartbeat();
        this.gap = playerConfigResponse.getGap();
        this.realName = playerConfigResponse.getRealName();
        this.behavior = playerConfigResponse.getBehavior();
        this.verified = playerConfigResponse.isVerified();
        this.age = playerConfigResponse.getAge();
        this.av = playerConfigResponse.getAv();
        this.lv = playerConfigResponse.getLv();
    }

    public void setAv(String av) {
        this.av = av;
    }

    /**
     * Replaces both values at once, whichever constructor set them.
     */
    public void setVerifiedAndAge(boolean verified, int age) {
        this.age = age;
        this.verified = verified;
    }

    /**
     * True only for objects built from a TokenResponse, so on false the token and user getters
     * return null.
     */
    public boolean isSdkLogin() {
        return loginType == 1;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public String getMsg() {
        return msg;
    }

    public String getUkey() {
        return ukey;
    }

    public String getToken() {
        return token;
    }

    public String getTime() {
        return time;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Package-private. Returns null unless the object was built from a TokenResponse, and the same
     * holds for the two accessors below.
     */
    @KeepIt
    String getAccessNickname() {
        return sdkNickName;
    }

    @KeepIt
    String getAccessUId() {
        return sdkUserId;
    }

    @KeepIt
    String getAccessUsername() {
        return sdkUserName;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getLoginSdkId() {
        return loginSdkId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public boolean isHeartbeat() {
        return heartbeat;
    }

    public int getGap() {
        return gap;
    }

    public int getRealName() {
        return realName;
    }

    public int getBehavior() {
        return behavior;
    }

    public boolean isVerified() {
        return verified;
    }


    public int getAge() {
        return age;
    }

    /**
     * Returns "" for both null and empty, so the no-argument constructor, which leaves av null,
     * yields "".
     */
    public String getAv() {
        return TextUtils.isEmpty(av) ? "" : av;
    }

}
