/*
 * Holds the app id and game version supplied at initialization and moves them through a Parcel in
 * a fixed order. isValid requires only the app id; the version may stay null.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvenor.android.annotation.KeepIt;

/**
 * 对外初始化信息类，目前包含了appId & gameVersion
 */
@KeepIt
public class ImgoInitializeInfo implements Parcelable, IInitializeInfo {

    private String appId;// 后台分配的游戏编号
    private String gameVersion = null;// 游戏版本号

    @KeepIt
    public ImgoInitializeInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, appId then gameVersion; swapping either side
     * silently exchanges the two values.
     */
    protected ImgoInitializeInfo(Parcel in) {
        appId = in.readString();
        gameVersion = in.readString();
    }

    public static final Creator<ImgoInitializeInfo> CREATOR = new Creator<ImgoInitializeInfo>() {
        @Override
        public ImgoInitializeInfo createFromParcel(Parcel in) {
            return new ImgoInitializeInfo(in);
        }

        @Override
        public ImgoInitializeInfo[] newArray(int size) {
            return new ImgoInitializeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so a fresh instance is invalid until
        // setAppId gives it a non-empty value.
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(gameVersion);
    }
}
