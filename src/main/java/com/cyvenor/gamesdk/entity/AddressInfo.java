/*
 * Holds one delivery address that can move between Android components as a Parcelable or be stored
 * as a Serializable. Fields are written to a Parcel and read back from it in one fixed order.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 收货地址；status 默认地址=1 非默认地址=2
 */
public class AddressInfo implements Parcelable, Serializable {

    /**
     * Fixed, so serialized objects still read back after compatible field changes.
     */
    private static final long serialVersionUID = 3861275034417128854L;

    private String id;
    private String name;
    private String phone;
    private String district;
    private String address;
    private String postcode;
    /**
     * A new AddressInfo() starts with status 0, which is neither of the two listed values.
     */
    private int status;

    public AddressInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added to the other at the same position, or every later value is misread.
     */
    protected AddressInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        district = in.readString();
        address = in.readString();
        postcode = in.readString();
        status = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return new AddressInfo(source);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives it back as null.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(district);
        dest.writeString(address);
        dest.writeString(postcode);
        dest.writeInt(status);
    }
}
