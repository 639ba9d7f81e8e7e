package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

/**
 * Plain string fields start null. Flag and setting values live in nested holders and are reached
 * only through the accessors below.
 */
public class PlayerConfigResponse extends PagedResponse {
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
     * Flags and Settings2 have private constructors, so only this enclosing class can create them.
     * Each response gets its own instances, and no getter returns the holders themselves.
     */
    private Flags flags = new Flags();
    private Settings2 settings = new Settings2();

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setFlagEnabled(boolean value) {
        flags.enabled = value;
    }

    public void setFlagLevel(int value) {
        flags.level = value;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setVideoUrl(String value) {
        this.videoUrl = value;
    }

    public void setAutoPlay(boolean value) {
        this.settings.autoPlay = value;
    }

    public void setBitrate(int value) {
        this.settings.bitrate = value;
    }

    public void setCoverUrl(String value) {
        this.coverUrl = value;
    }

    public void setFps(int value) {
        this.settings.fps = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setTimeoutMs(int value) {
        this.settings.timeoutMs = value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public String getFormat() {
        return format;
    }

    public void setQuality(String value) {
        this.quality = value;
    }

    public String getQuality() {
        return quality;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setCodec(String value) {
        this.codec = value;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    public boolean isFlagEnabled() {
        return this.flags.enabled;
    }

    public int getFlagLevel() {
        return this.flags.level;
    }

    public int getBitrate() {
        return this.settings.bitrate;
    }

    public int getFps() {
        return this.settings.fps;
    }

    public boolean isAutoPlay() {
        return this.settings.autoPlay;
    }

    public int getTimeoutMs() {
        return this.settings.timeoutMs;
    }

    /**
     * getCodec and getRegion return "" for a null or empty value. The other string getters here
     * can return null.
     */
    public String getCodec() {
        return TextUtils.isEmpty(this.codec) ? "" : this.codec;
    }

    public String getRegion() {
        return TextUtils.isEmpty(this.region) ? "" : this.region;
    }

    public static class Flags {
        private boolean enabled = false;
        /**
         * Stays -1 until setFlagLevel is called. getFlagLevel returns it unchanged.
         */
        private int level = -1;

        private Flags() {

        }
    }

    public static class Settings2 {
        /**
         * bitrate and fps default to 1, not 0.
         */
        private int bitrate = 1;
        private int fps = 1;
        private boolean autoPlay = false;
        /**
         * Defaults to 30000 until setTimeoutMs is called. At milliseconds, as the name reads, that
         * is 30 seconds.
         */
        private int timeoutMs = 30000;

        private Settings2() {

        }
    }
}
