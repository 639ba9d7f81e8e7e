/*
 * Describes one channel a coupon can be used through: a numeric id, batch id, channel id, channel
 * name and icon. It is carried inside CouponsEntity's channels list. It is both Parcelable, for
 * Bundles and Intents, and Serializable. writeToParcel writes the parcel form, and the protected
 * constructor reads it back through CREATOR.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * "channelName": "mg", # 渠道名称
 * "batchId": "914607043", # 批次id
 * "channelId": "couponMG", # 渠道id
 * "icon": "", # 渠道图标
 */

public class CouponChannelsEntity implements Parcelable,Serializable{
    /**
     * Fixes the serialization stream version, so serialized copies still read back after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = -1680476662341820091L;
    private int id;
    private String batchId;
    private String channelId;
    private String channelName;
    private String icon;

    public CouponChannelsEntity() {

    }


    /**
     * Reads in exactly the order writeToParcel writes: one int id, then four strings. Changing one
     * order without the other shifts every later field.
     */
    protected CouponChannelsEntity(Parcel in) {
        this.id = in.readInt();
        this.batchId = in.readString();
        this.channelId = in.readString();
        this.channelName = in.readString();
        this.icon = in.readString();
    }

    public String getBatchId() {
        return batchId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }


    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }


    @Override
    public String toString() {
        return "CouponChannelsEntity{" +
                "id=" + id +
                ", batchId='" + batchId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the flag value Parcelable expects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.batchId);
        dest.writeString(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.icon);
    }

    /**
     * CouponsEntity uses this through createTypedArrayList to rebuild its channels list from a
     * parcel.
     */
    public static final Creator<CouponChannelsEntity> CREATOR = new Creator<CouponChannelsEntity>() {
        @Override
        public CouponChannelsEntity createFromParcel(Parcel source) {
            return new CouponChannelsEntity(source);
        }

        @Override
        public CouponChannelsEntity[] newArray(int size) {
            return new CouponChannelsEntity[size];
        }
    };
}
