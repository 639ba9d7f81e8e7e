/*
 * A coupon in the shape of the server sample above: identifiers, name, discount and threshold
 * amounts, validity dates, points cost, a status string, remaining count and the channels it can
 * be used through. It also has a locally set selected flag. It travels as Parcelable or
 * Serializable. writeToParcel writes the parcel form and the protected constructor reads it
 * through CREATOR, with channels nested as CouponChannelsEntity parcels. The nested CouponsStatus
 * enum holds the strings that status is compared against. The class only stores values; it checks
 * neither thresholds nor expiry.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "uuid": "...",
 * "couponId": "...",
 * "batchId": "913598149",  # 批次id
 * "name": "演唱会优惠券",   # 优惠券名称
 * "amountRemit": 1000,     # 优惠金额
 * "amountSill": 6000,      # 满多少金额可以用
 * "useRule": "单品卷满60元使用。",
 * "validStartDate": "2017/06/18 00:00",  # 优惠券有效期
 * "validEndDate": "2017/09/30 00:00",
 * "validDateStr": "2017年07月30日",
 * "requireIntegral": 60,         # 需要的积分数
 * "status": "normal",            # 优惠券状态：“正常”normal， “失效”removed，"过期"expired, "锁定"locked, "使用"used
 * "remainNum": 22,               # 优惠券数量
 * "channels":[                   # 支持的渠道
                {
                    "id": 15846,
                    "batchId": "914613687",
                    "channelId": "closeFunnyPieceMG",
                    "channelName": "mg会员页图鉴菜单",
                    "icon":""
                }
 * ]
 */

public class CouponsEntity implements Parcelable,Serializable{
    private static final long serialVersionUID = 1641228547200988006L;
    private String uuid;
    private String couponId;
    private String batchId;                 // 批次id，用于请求激活码使用
    private String name;                    // 券名称
    /**
     * In the sample above, amountSill 6000 goes with a 60-yuan rule, so amounts are in hundredths
     * of a yuan; amountRemit 1000 means 10 yuan off.
     */
    private int amountRemit;                // 优惠额度
    /**
     * Per the field note, the coupon applies only when the order total is above this value;
     * nothing in this class enforces it.
     */
    private int amountSill;                 // 门槛金额，即订单金额大于这个值方可以用
    private String useRule;                 // 使用规则
    /**
     * Both dates are display strings in the server's format and are never parsed here, so
     * comparing them against the current time needs parsing first.
     */
    private String validStartDate;          // 有效期开始时间
    private String validEndDate;            // 有效期结束时间
    private String validDateStr;            // 有效期，1个月、永久、自定有效期
    private int requireIntegral;            // 优惠券兑换需要的积分数
    /**
     * Holds one of the CouponsStatus strings. Compare it with, for example,
     * CouponsStatus.EXPIRED.stringValue(), because the field is a String and not the enum.
     */
    private String status;                  // 状态：1、正常 normal 2、失效 removed  3、过期 expired   4、锁定 locked 5、使用过 used
    private int remainNum;                  // 优惠券数量
    /**
     * Null until set or read from a parcel. A null list is written to the parcel as null and read
     * back as null, not as an empty list.
     */
    private ArrayList<CouponChannelsEntity> channels;    // 优惠券支持渠道列表
    /**
     * Not part of the server data. It marks the coupon chosen while querying orders of a matching
     * amount, and it is kept in both the parcel and the serialized form.
     */
    private boolean selected;// 查询对应面额的订单时，是否被选中


    public CouponsEntity() {

    }

    /**
     * Sets only batchId and name; the int fields stay 0 and every other reference field stays
     * null.
     */
    public CouponsEntity(String batchId, String name) {
        this.batchId = batchId;
        this.name = name;
    }

    /**
     * Follows writeToParcel's order, which is not the declaration order: couponId, uuid and
     * remainNum come after channels. A new field must go in the same position in both methods, or
     * every later value lands in the wrong field.
     */
    protected CouponsEntity(Parcel in) {
        this.batchId = in.readString();
        this.name = in.readString();
        this.amountRemit = in.readInt();
        this.amountSill = in.readInt();
        this.useRule = in.readString();
        this.requireIntegral = in.readInt();
        this.validStartDate = in.readString();
        this.validEndDate = in.readString();
        this.validDateStr = in.readString();
        this.status = in.readString();
        this.channels = in.createTypedArrayList(CouponChannelsEntity.CREATOR);
        this.couponId = in.readString();
        this.uuid = in.readString();
        this.remainNum = in.readInt();
        // Restores the byte written as 1 or 0; any nonzero byte counts as selected.
        this.selected = in.readByte() != 0;
    }

    public int getAmountRemit() {
        return amountRemit;
    }

    public int getAmountSill() {
        return amountSill;
    }

    public String getBatchId() {
        return batchId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this coupon.
     */
    public ArrayList<CouponChannelsEntity> getChannels() {
        return channels;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getName() {
        return name;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public int getRequireIntegral() {
        return requireIntegral;
    }

    public String getStatus() {
        return status;
    }

    public String getUseRule() {
        return useRule;
    }

    public String getUuid() {
        return uuid;
    }

    public String getValidDateStr() {
        return validDateStr;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public String getValidStartDate() {
        return validStartDate;
    }


    public void setAmountRemit(int amountRemit) {
        this.amountRemit = amountRemit;
    }

    public void setAmountSill(int amountSill) {
        this.amountSill = amountSill;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setChannels(ArrayList<CouponChannelsEntity> channels) {
        this.channels = channels;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public void setRequireIntegral(int requireIntegral) {
        this.requireIntegral = requireIntegral;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setValidDateStr(String validDateStr) {
        this.validDateStr = validDateStr;
    }

    public void setValidEndDate(String validEndDate) {
        this.validEndDate = validEndDate;
    }

    public void setValidStartDate(String validStartDate) {
        this.validStartDate = validStartDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Lets Intents and Bundles rebuild single coupons and, through newArray, arrays of them.
     */
    public static final Creator<CouponsEntity> CREATOR = new Creator<CouponsEntity>() {
        @Override
        public CouponsEntity createFromParcel(Parcel source) {
            return new CouponsEntity(source);
        }

        @Override
        public CouponsEntity[] newArray(int size) {
            return new CouponsEntity[size];
        }
    };

    @Override
    public String toString() {
        return "CouponsEntity{" +
                "batchId='" + batchId + '\'' +
                ", name='" + name + '\'' +
                ", amountRemit=" + amountRemit +
                ", amountSill=" + amountSill +
                ", useRule='" + useRule + '\'' +
                ", requireIntegral=" + requireIntegral +
                ", validStartDate=" + validStartDate +
                ", validEndDate=" + validEndDate +
                ", validDateStr='" + validDateStr + '\'' +
                ", status='" + status + '\'' +
                ", channels=" + channels +
                ", couponId='" + couponId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", remainNum=" + remainNum +
                ", selected=" + selected +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batchId);
        dest.writeString(this.name);
        dest.writeInt(this.amountRemit);
        dest.writeInt(this.amountSill);
        dest.writeString(this.useRule);
        dest.writeInt(this.requireIntegral);
        dest.writeString(this.validStartDate);
        dest.writeString(this.validEndDate);
        dest.writeString(this.validDateStr);
        dest.writeString(this.status);
        // Each channel is written by its own writeToParcel, so its format must stay in step with
        // CouponChannelsEntity's parcel constructor.
        dest.writeTypedList(this.channels);
        dest.writeString(this.couponId);
        dest.writeString(this.uuid);
        dest.writeInt(this.remainNum);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Maps each status to the lowercase string the server uses, and stringValue() returns that
     * string for comparing with getStatus(). There is no reverse lookup, so an unrecognized status
     * string matches none of the constants.
     */
    public enum CouponsStatus {

        //正常
        NORMAL("normal"),
        // 失效
        REMOVED("removed"),
        // 过期
        EXPIRED("expired"),
        // 锁定
        LOCKED("locked"),
        // 使用了
        USED("used");


        private String mStatus;

        CouponsStatus(String status) {
            mStatus = status;
        }

        public String stringValue() {
            return mStatus;
        }
    }
}
