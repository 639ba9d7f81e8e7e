/*
 * Holds role data that the SDK reports one event at a time. dataType picks the event: select
 * server, create role, enter game, level up or exit game. The other fields describe the server and
 * role at that moment. The setters implement IExtraDataInfo so callers can fill the object through
 * that interface; the getters exist only on this class. writeToParcel writes the parcel form and
 * the protected constructor reads the same sequence back through CREATOR. Unset strings stay null
 * and unset times stay 0.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏数据上报-基础数据model
 */
public class ExtraDataInfo implements Parcelable ,IExtraDataInfo{

    /**
     * 选择服务器
     */
    public static final int TYPE_SELECT_SERVER = 1;

    /**
     * These are the values setDataType expects, but nothing here checks that dataType is between 1
     * and 5.
     */
    public static final int TYPE_CREATE_ROLE = 2;   //创建角色
    public static final int TYPE_ENTER_GAME  = 3;   //进入游戏

    public static final int TYPE_LEVEL_UP    = 4;  //角色升级
    public static final int TYPE_EXIT_GAME   = 5; //退出游戏


    /**
     * Defaults to 0, which matches none of the TYPE constants, until setDataType is called.
     */
    private int    dataType;    //数据类型
    private String serverName;   //区服名称，若无对应值，请传空字符串""
    private String serverId;     //区服ID，若无对应值，请传空字符串""
    private String roleName;     //游戏角色名，若无对应值，请传空字符串""
    private String roleId;       //游戏角色id，若无对应值，请传空字符串""
    /**
     * Level, VIP level, balance and battle power are all strings and are passed on as given, so an
     * unknown value is "" rather than "0".
     */
    private String roleLevel;    //游戏角色等级，若无对应值，请传空字符串""
    /**
     * An unset time is also 0, so once the object is parceled a time left unset cannot be told
     * apart from one deliberately passed as 0.
     */
    private long   roleCreateTime;     //角色创建时间，若无对应值，请传0
    private long   roleLevelUpTime;    //角色等级提升时间，若无对应值，请传0
    private String roleGuildName;      //工会或帮派名称，若无对应值，请传空字符串""
    private String roleVIPLevel;       //VIP等级，若无对应值，请传空字符串""
    private String roleBalance;        //用户游戏货币余额，若无对应值，请传空字符串""
    private String roleBattlePower;   //角色的战斗力、战力等，若无对应值，请传空字符串""

    public ExtraDataInfo() {

    }


    public int getDataType() {
        return dataType;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public String getRoleBattlePower() {
        return roleBattlePower;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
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

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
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

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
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
    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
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
    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: serverId comes before serverName and
        // roleId before roleName. The constructor below must read the same sequence, so change
        // both together.
        dest.writeInt(this.dataType);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.roleLevel);
        dest.writeString(this.roleVIPLevel);
        dest.writeString(this.roleGuildName);
        // writeString handles null, so an unset string field comes back as null after the round
        // trip, not as "".
        dest.writeLong(this.roleCreateTime);
        dest.writeLong(this.roleLevelUpTime);
        dest.writeString(this.roleBalance);
        dest.writeString(this.roleBattlePower);
    }

    /**
     * Mirrors writeToParcel: one int, seven strings, two longs, then two strings, in the same
     * positions. A mismatch would, for example, put the server name into serverId.
     */
    protected ExtraDataInfo(Parcel in) {
        this.dataType = in.readInt();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readString();
        this.roleVIPLevel = in.readString();
        this.roleGuildName = in.readString();
        this.roleCreateTime = in.readLong();
        this.roleLevelUpTime = in.readLong();
        this.roleBalance = in.readString();
        this.roleBattlePower = in.readString();
    }

    public static final Creator<ExtraDataInfo> CREATOR = new Creator<ExtraDataInfo>() {
        @Override
        public ExtraDataInfo createFromParcel(Parcel source) {
            return new ExtraDataInfo(source);
        }

        @Override
        public ExtraDataInfo[] newArray(int size) {
            return new ExtraDataInfo[size];
        }
    };
}
