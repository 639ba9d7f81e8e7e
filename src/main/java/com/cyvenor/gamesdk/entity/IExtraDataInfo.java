/*
 * Write-only view of role data, with setters for the event type and the server and role details.
 * ExtraDataInfo implements it, so callers can fill a report without depending on how it is stored
 * or parceled.
 */
package com.cyvenor.gamesdk.entity;

/**
 * 游戏角色数据model
 */
public interface IExtraDataInfo {

    void setDataType(int dataType);

    void setServerName(String serverName);

    void setServerId(String serverId);

    void setRoleName(String roleName);

    void setRoleId(String roleId);

    void setRoleLevel(String roleLevel);

    void setRoleCreateTime(long roleCreateTime);

    void setRoleLevelUpTime(long roleLevelUpTime);

    void setRoleGuildName(String roleGuildName);

    void setRoleVIPLevel(String roleVIPLevel);

    void setRoleBalance(String roleBalance);

    void setRoleBattlePower(String roleBattlePower);

}
