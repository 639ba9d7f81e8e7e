/*
 * Setters a game calls to describe one purchase: server and role details, the product,
 * pass-through ext data, the user ID, the price and the login account. Only setters are declared,
 * so how the values are stored or sent depends on the implementing class.
 */
package com.cyvenor.gamesdk.entity;

/**
 * 提交支付信息
 */
public interface IPaymentInfo {

    /**
     * 服务器区名，虚拟币统计按此字段单服统计。若无对应值，请传空字符串""服。@deprecated
     */
    @Deprecated
    public void setZoneName(String zoneName);

    /**
     * 服务器区ID，虚拟币统计按此字段单服统计。若无对应值，请传空字符串""。@deprecated
     */
    @Deprecated
    public void setZoneId(String zoneId);


    /**
     * These server and role setters repeat those of IExtraDataInfo, but the two interfaces are
     * separate, so an object of one type cannot be used as the other.
     */
    public void setServerName(String serverName);

    public void setServerId(String serverId);

    public void setRoleId(String roleId);

    public void setRoleName(String roleName);

    /**
     * Level is a String here, as in IExtraDataInfo, so a numeric level is passed as text such as
     * "12".
     */
    public void setRoleLevel(String roleLevel);

    public void setRoleGuildName(String roleGuildName);

    public void setRoleVIPLevel(String roleVIPLevel);

    public void setRoleBalance(String roleBalance);

    public void setRoleBattlePower(String roleBattlePower);

    public void setNickname(String nickname);

    /**
     *  商品名称
     */
    public void setProductName(String productName);

    /**
     *  商品ID
     */
    public void setProductId(String productId);

    /**
     *  扩展信息，CP可根据此字段查询订单以及透传数据，必须正确填写该字段,
     * 充值结果通知中会原样通知给CP。若无对应值，请传空字符串""
     */
    public void setExt(String ext);

    /**
     *  用户唯一id,不可为空
     */
    public void setUnionId(String uid);

    /**
     * 商品实付价格，如“68”，表示68元
     */
    public void setPayable(int payable);

    /**
     * 登录名称
     */
    public void setLoginAccount(String loginAccount);


}
