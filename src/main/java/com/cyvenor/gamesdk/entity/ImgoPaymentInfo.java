/*
 * Describes one purchase request: price, product, user, server and in-game role details, with
 * amount kept equal to payable whenever setPayable is used. It travels either as a Parcelable,
 * whose constructor and writeToParcel must list the eighteen fields in the same order, or through
 * Java serialization. createCopy builds a field-by-field duplicate of another instance, and
 * isValid checks the minimum needed before a payment is attempted. The zone accessors are older
 * names that read and write the same serverId and serverName fields.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 对外支付信息类
 */
public class ImgoPaymentInfo implements Parcelable, IPaymentInfo, Serializable {

    /**
     * Fixed stream version id; changing it breaks deserialization of instances written with the
     * old value.
     */
    private static final long serialVersionUID = -4360825893629206656L;

    // 支付金额
    protected int payable;
    /**
     * <p>Description: 支付的商品的名称</p>
     */
    protected String productName;
    /**
     * <p>Description: 业务信息</p>
     */
    protected String ext;
    /**
     * <p>Description: 芒果公司用户id</p>
     */
    protected String unionId;
    /**
     * <p>Description: CP用户名</p>
     */
    protected String loginAccount;
    /**
     * <p>Description: zoneId</p>
     */
    protected String serverId;
    /**
     * <p>Description: serverName</p>
     */
    protected String serverName;
    /**
     * <p>Description: 昵称</p>
     */
    protected String nickname;
    /**
     * <p>Description: 商品的ID</p>
     */
    protected String productId;
    /**
     * <p>Description: 优惠券id</p>
     */
    private String couponId;
    /**
     * <p>Description: 金额，随payable一同设置</p>
     */
    private int amount;
    /**
     * <p>Description: 角色ID</p>
     */
    private String roleId;
    /**
     * <p>Description: 角色名</p>
     */
    private String roleName;
    /**
     * <p>Description: 角色等级，如果没有填空</p>
     */
    private String roleLevel;
    /**
     * <p>Description: 角色VIP等级，如果没有填空</p>
     */
    private String roleVIPLevel;
    /**
     * <p>Description: 角色仙盟名称，如果没有填空</p>
     */
    private String roleGuildName;
    /**
     * <p>Description: 角色元宝余额(金币)，如果没有填空</p>
     */
    private String roleBalance;
    /**
     * <p>Description: 角色战力，如果没有填空</p>
     */
    private String roleBattlePower;

    /**
     * Role fields start as empty strings, matching their "leave empty if absent" rule, while every
     * other String starts null and both ints start at 0, so a bare instance fails isValid.
     */
    public ImgoPaymentInfo() {
        roleId = "";
        roleName = "";
        roleLevel = "";
        roleVIPLevel = "";
        roleGuildName = "";
        roleBalance = "";
        roleBattlePower= "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; the two ints, payable first and
     * amount eleventh, sit among the strings, so moving a field on one side only shifts every
     * later read.
     */
    protected ImgoPaymentInfo(Parcel in) {
        payable = in.readInt();
        productName = in.readString();
        ext = in.readString();
        unionId = in.readString();
        loginAccount = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        nickname = in.readString();
        productId = in.readString();
        couponId = in.readString();
        amount = in.readInt();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        roleVIPLevel = in.readString();
        roleGuildName = in.readString();
        roleBalance = in.readString();
        roleBattlePower = in.readString();
    }

    /**
     * Reads every value from info rather than from this instance; strings are immutable, so
     * sharing their references gives an independent copy, and a null argument throws
     * NullPointerException at the first field read.
     */
    public ImgoPaymentInfo createCopy(ImgoPaymentInfo info){
        // Starts from the no-arg constructor, whose empty role defaults are then overwritten by
        // info's values, including any nulls.
        ImgoPaymentInfo copy = new ImgoPaymentInfo();
        copy.amount = info.amount;
        copy.couponId = info.couponId;
        copy.ext = info.ext;
        copy.loginAccount = info.loginAccount;
        copy.nickname = info.nickname;
        copy.productId = info.productId;
        copy.productName = info.productName;
        copy.serverId = info.serverId;
        copy.serverName = info.serverName;
        copy.unionId = info.unionId;
        copy.payable = info.payable;
        copy.roleId = info.roleId;
        copy.roleName = info.roleName;
        copy.roleLevel = info.roleLevel;
        copy.roleVIPLevel = info.roleVIPLevel;
        copy.roleGuildName = info.roleGuildName;
        copy.roleBalance = info.roleBalance;
        copy.roleBattlePower = info.roleBattlePower;
        return copy;
    }

    /**
     * Android rebuilds instances through this static field; newArray only allocates an array
     * filled with nulls.
     */
    public static final Creator<ImgoPaymentInfo> CREATOR = new Creator<ImgoPaymentInfo>() {
        @Override
        public ImgoPaymentInfo createFromParcel(Parcel in) {
            return new ImgoPaymentInfo(in);
        }

        @Override
        public ImgoPaymentInfo[] newArray(int size) {
            return new ImgoPaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public int getAmount() {
        return amount;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getExt() {
        return ext;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPayable() {
        return payable;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleBattlePower() {
        return roleBattlePower;
    }

    public String getRoleGuildName() {
        return roleGuildName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * Alias of getServerId under the zone naming; both read the same field.
     */
    @Deprecated
    public String getZoneId() {
        return serverId;
    }

    @Deprecated
    public String getZoneName() {
        return serverName;
    }


    /**
     * Requires unionId, productId and productName to be non-null and non-empty and payable to be
     * strictly positive; for example, payable 0 or -100 fails, as does productName "". amount,
     * ext, the server fields and the role fields are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.unionId) && !TextUtils.isEmpty(this.productId)
                && !TextUtils.isEmpty(this.productName) && this.payable > 0;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    @Override
    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Sets amount to the same value first, so setPayable(600) leaves both at 600; a later
     * setAmount can make them differ, and both are parcelled separately.
     */
    @Override
    public void setPayable(int payable) {
        this.setAmount(payable);
        this.payable = payable;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    @Override
    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    @Override
    public void setRoleGuildName(String roleGuildName) {
        this.roleGuildName = roleGuildName;
    }

    @Override
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    /**
     * Writes serverId, so whichever of setZoneId or setServerId is called last wins.
     */
    @Override
    public void setZoneId(String zoneId) {
        this.serverId = zoneId;
    }

    @Override
    public void setZoneName(String zoneName) {
        this.serverName = zoneName;
    }

    @Override
    public String
    toString() {
        // Builds a one-line dump of the price, product, user and server fields plus couponId and
        // amount.
        return "ImgoPaymentInfo{" +
                "payable=" + payable +
                ", productName='" + productName + '\'' +
                ", ext='" + ext + '\'' +
                ", unionId='" + unionId + '\'' +
                ", loginAccount='" + loginAccount + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", productId='" + productId + '\'' +
                ", couponId='" + couponId + '\'' +
                ", amount=" + amount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format read back by the Parcel constructor; keep both lists
        // identical when adding a field.
        dest.writeInt(payable);
        dest.writeString(productName);
        dest.writeString(ext);
        dest.writeString(unionId);
        dest.writeString(loginAccount);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(nickname);
        dest.writeString(productId);
        dest.writeString(couponId);
        dest.writeInt(amount);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(roleVIPLevel);
        dest.writeString(roleGuildName);
        dest.writeString(roleBalance);
        dest.writeString(roleBattlePower);
    }
}
