/*
 * Holds the values a game reports about its current role, server and party, set one by one through
 * setters. UserPluginManager reads getDataType and forwards the object to the user plugin, and
 * FusionLogReporter logs its toString.
 */
package com.cyvenor.fusion.parameters;

/**
 * A role report: type 1 select server, 2 create role, 3 enter game, 4 level up, 5 exit.
 */
public class ExtraDataParameters {
    /**
     * Defaults to 0, which is none of the report types 1 to 5, until setDataType is called.
     */
    private int dataType;
    /**
     * The string fields start as "", so a getter returns "" until its setter runs; the setters
     * store null as given.
     */
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Level, VIP level, balance and battle power are held as text, so no numeric range is enforced
     * here.
     */
    private String roleLevel = "";
    private String roleGender = "";
    private String roleCareer = "";
    private String roleVIPLevel = "";
    private String roleBalance = "";
    private String roleBattlePower = "";
    /**
     * Both times default to 0 and are stored as given; this class does not fix their unit.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String partyId = "";
    private String partyName = "";
    private String partyLeaderId = "";
    private String partyLeaderName = "";

    /**
     * No check is made here; any int is accepted.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleCareer(String roleCareer) {
        this.roleCareer = roleCareer;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBattlePower(String roleBattlePower) {
        this.roleBattlePower = roleBattlePower;
    }

    public String getRoleBattlePower() {
        return roleBattlePower;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyLeaderId(String partyLeaderId) {
        this.partyLeaderId = partyLeaderId;
    }

    public void setPartyLeaderName(String partyLeaderName) {
        this.partyLeaderName = partyLeaderName;
    }

    @Override
    public String toString() {
        // Prints seven fields for logging, for example {dataType=3, serverId=s1, roleId=r9,
        // roleName=Knight, roleLevel=10, roleVIPLevel=2, roleCreateTime=0}; a null string field
        // prints as null.
        return "{dataType=" + dataType + ", serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", roleVIPLevel=" + roleVIPLevel + ", roleCreateTime=" + roleCreateTime + "}";
    }
}
