/*
 * Gives typed, read-only access to a HashMapParcelable of string settings for a web window. Short
 * numbered keys hold the request (method, title, referer, post data, URL, cache policy) and flags,
 * while dotted keys such as w.window.* and w.caption.* hold sizes and colors. Most getters take a
 * caller default that replaces a null or empty value, and integer getters also pass it to
 * TypeConverter as the parse fallback. applyErrorLayoutDefaults copies the resolved error-layout
 * and progress-bar values into another map, so a page opened from this one starts with a full set.
 */
package com.android.helix.web;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.TypeConverter;

public class ConfigReader {
    private static final String TAG = ConfigReader.class.getSimpleName();

    /**
     * Read on every call and never replaced, so nothing is cached; a null map makes every getter
     * throw.
     */
    private HashMapParcelable params;

    public ConfigReader(HashMapParcelable params) {
        this.params = params;
    }

    public float getCaptionCenterX(float defaultX) {
        String value = params.get("w.caption.background.centerX");
        // An empty or missing value returns defaultX without parsing; otherwise
        // TypeConverter.toFloat gets defaultX as its fallback.
        return !TextUtils.isEmpty(value) ? TypeConverter.toFloat(value, defaultX) : defaultX;
    }

    public int getWindowWidth(int defaultWidth) {
        // Non-positive results fall back as well: "0" or "-20" yields defaultWidth, so the result
        // is above zero whenever the caller's default is.
        int width = TypeConverter.toInteger(params.get("w.window.width"), defaultWidth);
        return (width > 0) ? width : defaultWidth;
    }

    public String getPostData() {
        // Like getReferer, getUrl, getRequestMethod and getTitle, this returns the raw entry with
        // no default, so callers handle an absent value.
        return params.get("3");
    }

    public String getCaptionCenterColor(String defaultColor) {
        String value = params.get("w.caption.background.centerColor");
        // Colors are returned as given, neither parsed nor validated; only null or empty falls
        // back.
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public void applyErrorLayoutDefaults(HashMapParcelable parcelable) {
        // Each value is resolved with these fallbacks: text size 0, every color #00000000 (fully
        // transparent in ARGB), bar height 12 and bar width -1.
        int textSize = getErrorTipsTextSize(0);
        String errorTextStateNormalColor = getErrorTipsNormalColor("#00000000");
        String reloadBackStateNormalColor = getReloadBackgroundNormalColor("#00000000");
        String reloadBackStatePressedColor = getReloadBackgroundPressedColor("#00000000");
        String reloadDrawableStateNormalColor = getReloadDrawableNormalColor("#00000000");
        String reloadDrawableStatePressedColor = getReloadDrawablePressedColor("#00000000");
        String reloadTextStateNormalColor = getReloadTextNormalColor("#00000000");
        String reloadTextStatePressedColor = getReloadTextPressedColor("#00000000");
        String progressBarColor = getProgressBarColor("#00000000");
        int progressBarHeight = getProgressBarHeight(12);
        int progressBarWidth = getProgressBarWidth(-1);

        // Written under the same keys they were read from, so a reader built on parcelable finds
        // every one of these keys set.
        parcelable.append("w.content.errorLayout.tips.textSize", textSize);
        parcelable.append("w.content.errorLayout.tips.textStateNormalColor", errorTextStateNormalColor);
        parcelable.append("w.content.errorLayout.reload.backgroundStateNormalColor", reloadBackStateNormalColor);
        parcelable.append("w.content.errorLayout.reload.backgroundStatePressedColor", reloadBackStatePressedColor);
        parcelable.append("w.content.errorLayout.reload.drawableStateNormalColor", reloadDrawableStateNormalColor);
        parcelable.append("w.content.errorLayout.reload.drawableStatePressedColor", reloadDrawableStatePressedColor);
        parcelable.append("w.content.errorLayout.reload.textStateNormalColor", reloadTextStateNormalColor);
        parcelable.append("w.content.errorLayout.reload.textStatePressedColor", reloadTextStatePressedColor);
        parcelable.append("w.content.progressBar.color", progressBarColor);
        parcelable.append("w.content.progressBar.height", progressBarHeight);
        parcelable.append("w.content.progressBar.width", progressBarWidth);
    }

    public int getWindowHeight(int defaultHeight) {
        // Same positive-only rule as getWindowWidth: "0" falls back to defaultHeight.
        int height = TypeConverter.toInteger(params.get("w.window.height"), defaultHeight);
        return (height > 0) ? height : defaultHeight;
    }

    public String getReferer() {
        return params.get("2");
    }

    public String getCaptionEndColor(String defaultColor) {
        String value = params.get("w.caption.background.endColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public int getWindowOrientation() {
        // No caller default; 0 is the parse fallback, and ScaleActivity stores
        // Configuration.ORIENTATION_PORTRAIT under this key.
        return TypeConverter.toInteger(params.get("w.window.orientation"), 0);
    }

    public GradientDrawable.Orientation getCaptionAngle(int defaultAngle) {
        String angle = params.get("w.caption.background.angle");
        // The angle is matched exactly against multiples of 45 from 0 to 315; "45" gives BL_TR and
        // "90" gives BOTTOM_TOP, while "30" or "360" match no branch and stay LEFT_RIGHT.
        int value = !TextUtils.isEmpty(angle) ? TypeConverter.toInteger(angle, defaultAngle) : defaultAngle;

        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        if (value == 0) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (value == 45) {
            orientation = GradientDrawable.Orientation.BL_TR;
        } else if (value == 90) {
            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (value == 135) {
            orientation = GradientDrawable.Orientation.BR_TL;
        } else if (value == 180) {
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (value == 225) {
            orientation = GradientDrawable.Orientation.TR_BL;
        } else if (value == 270) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (value == 315) {
            orientation = GradientDrawable.Orientation.TL_BR;
        }
        return orientation;
    }

    public String getCaptionStartColor(String defaultColor) {
        String value = params.get("w.caption.background.startColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public int getCachePolicy() {
        // Key 7 is also the key CenterActivity.openWebPage appends when it forwards a page.
        return TypeConverter.toInteger(params.get("7"), 0);
    }

    public int getErrorTipsTextSize(int defaultSize) {
        String textSize = params.get("w.content.errorLayout.tips.textSize");
        // An empty string returns defaultSize at once; a non-numeric one is left to TypeConverter
        // with defaultSize as its fallback.
        return !TextUtils.isEmpty(textSize) ? TypeConverter.toInteger(textSize, defaultSize) : defaultSize;
    }

    public String getCaptionBackNormalColor(String defaultColor) {
        String value = params.get("w.caption.back.stateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public int getCaptionTitleTextSize(int defaultSize) {
        String textSize = params.get("w.caption.title.textSize");
        return !TextUtils.isEmpty(textSize) ? TypeConverter.toInteger(textSize, defaultSize) : defaultSize;
    }

    public String getUrl() {
        return params.get("4");
    }

    public String getCaptionBackPressedColor(String defaultColor) {
        String value = params.get("w.caption.back.statePressedColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public int getOptionalBackTopMargin(int defaultMargin) {
        String margin = params.get("w.content.optionalBack.topMargin");
        return !TextUtils.isEmpty(margin) ? TypeConverter.toInteger(margin, defaultMargin) : defaultMargin;
    }

    public String getErrorTipsNormalColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.tips.textStateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public boolean isCaptionEnabled() {
        // Caption visibility comes from key 8, which ScaleActivity's URL overload sets to true;
        // TypeConverter.toBoolean decides how other strings read.
        return TypeConverter.toBoolean(params.get("8"));
    }

    public int getOptionalCloseTopMargin(int defaultMargin) {
        String margin = params.get("w.content.optionalClose.topMargin");
        return !TextUtils.isEmpty(margin) ? TypeConverter.toInteger(margin, defaultMargin) : defaultMargin;
    }

    public String getCaptionTitleNormalColor(String defaultColor) {
        String value = params.get("w.caption.title.textStateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public boolean isProgressBarEnabled() {
        // Progress bar visibility uses key b, with no caller default.
        return TypeConverter.toBoolean(params.get("b"));
    }

    public int getProgressBarHeight(int defaultHeight) {
        String value = params.get("w.content.progressBar.height");
        return !TextUtils.isEmpty(value) ? TypeConverter.toInteger(value, defaultHeight) : defaultHeight;
    }

    public String getOptionalCloseNormalColor() {
        // Unlike most color getters here, the optional close colors take no default and return the
        // entry as it is.
        return params.get("w.content.optionalClose.stateNormalColor");
    }

    public String getCaptionCloseNormalColor(String defaultColor) {
        String value = params.get("w.caption.close.stateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public int getProgressBarWidth(int defaultWidth) {
        String value = params.get("w.content.progressBar.width");
        // Negative values pass through here, unlike window sizes; applyErrorLayoutDefaults
        // supplies -1 as the default.
        return !TextUtils.isEmpty(value) ? TypeConverter.toInteger(value, defaultWidth) : defaultWidth;
    }

    public String getOptionalClosePressedColor() {
        return params.get("w.content.optionalClose.statePressedColor");
    }

    public String getCaptionClosePressedColor(String defaultColor) {
        String value = params.get("w.caption.close.statePressedColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getRequestMethod() {
        return params.get("0");
    }

    public String getOptionalBackNormalColor(String defaultColor) {
        String value = params.get("w.content.optionalBack.stateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getTitle() {
        return params.get("1");
    }

    public String getOptionalBackPressedColor(String defaultColor) {
        String value = params.get("w.content.optionalBack.statePressedColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getReloadBackgroundNormalColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.reload.backgroundStateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getReloadBackgroundPressedColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.reload.backgroundStatePressedColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getReloadDrawableNormalColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.reload.drawableStateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getReloadDrawablePressedColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.reload.drawableStatePressedColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getReloadTextNormalColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.reload.textStateNormalColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getReloadTextPressedColor(String defaultColor) {
        String value = params.get("w.content.errorLayout.reload.textStatePressedColor");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }

    public String getProgressBarColor(String defaultColor) {
        String value = params.get("w.content.progressBar.color");
        return !TextUtils.isEmpty(value) ? value : defaultColor;
    }
}
