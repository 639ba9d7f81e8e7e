/*
 * Carries what ExtensionCallback parses: seven strings set from the reply's data, the verified
 * flag and age held in Flags, and four anti-addiction settings held in Settings2. The nested
 * holders start with defaults (false and -1; then 1, 1, false and 30000), so any value left unset
 * reads as that default. getAv and getLv turn null into empty text; the other string getters can
 * return null.
 */
package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

public class TokenResponse extends PagedResponse {
    /**
     * Each field is reached only through the accessor pair named after the reply key it stores:
     * videoUrl holds ukey, coverUrl sdkUserId, title sdkUserName, subtitle sdkNickName, format
     * token, quality time, language extension, codec av and region lv.
     */
    private String videoUrl;
    private String coverUrl;
    private String title;
    private String subtitle;
    private String format;
    private String quality;
    private String language;
    private String codec;
    private String region;
    /**
     * enabled holds verified and level holds age; -1 is also what ExtensionCallback stores when
     * realNameBo has no age.
     */
    private Flags flags = new Flags();
    /**
     * bitrate holds realName, fps behavior, autoPlay heartbeat and timeoutMs gap.
     */
    private Settings2 settings = new Settings2();

    public String getUkey() {
        return videoUrl;
    }

    public void setVerified(boolean value) {
        flags.enabled = value;
    }

    public void setAge(int value) {
        flags.level = value;
    }

    public String getSdkUserId() {
        return coverUrl;
    }

    public void setUkey(String value) {
        this.videoUrl = value;
    }

    public void setHeartbeat(boolean value) {
        this.settings.autoPlay = value;
    }

    public void setRealName(int value) {
        this.settings.bitrate = value;
    }

    public void setSdkUserId(String value) {
        this.coverUrl = value;
    }

    public void setBehavior(int value) {
        this.settings.fps = value;
    }

    public void setSdkUserName(String value) {
        this.title = value;
    }

    public String getSdkUserName() {
        return title;
    }

    public void setSdkNickName(String value) {
        this.subtitle = value;
    }

    public void setGap(int value) {
        this.settings.timeoutMs = value;
    }

    public String getSdkNickName() {
        return subtitle;
    }

    public void setToken(String value) {
        this.format = value;
    }

    public String getToken() {
        return format;
    }

    public void setTime(String value) {
        this.quality = value;
    }

    public String getTime() {
        return quality;
    }

    public void setExtension(String value) {
        this.language = value;
    }

    public String getExtension() {
        return language;
    }

    public void setAv(String value) {
        this.codec = value;
    }

    public void setLv(String value) {
        this.region = value;
    }

    public boolean isVerified() {
        return this.flags.enabled;
    }

    public int getAge() {
        return this.flags.level;
    }

    public int getRealName() {
        return this.settings.bitrate;
    }

    public int getBehavior() {
        return this.settings.fps;
    }

    public boolean isHeartbeat() {
        return this.settings.autoPlay;
    }

    public int getGap() {
        return this.settings.timeoutMs;
    }

    public String getAv() {
        // Both null and empty give "".
        return TextUtils.isEmpty(this.codec) ? "" : this.codec;
    }

    public String getLv() {
        return TextUtils.isEmpty(this.region) ? "" : this.region;
    }

    public static class Flags {
        private boolean enabled = false;
        private int level = -1;

        /**
         * Private, so only code inside TokenResponse can create one.
         */
        private Flags() {

        }
    }

    public static class Settings2 {
        private int bitrate = 1;
        private int fps = 1;
        private boolean autoPlay = false;
        /**
         * The same value ExtensionCallback falls back to for a missing gap.
         */
        private int timeoutMs = 30000;

        private Settings2() {

        }
    }
}
