/*
 * Carries one purchase from the game through the payment code: product fields, a price, the role
 * and server it is for, and an extension string, each set and read through plain accessors.
 * PayPluginManager hands it to the pay plugin, or to onPaymentComplete when there is no plugin.
 * FusionLogReporter logs its orderId as cpOrder.
 */
package com.cyvenor.fusion.parameters;

/**
 * The game's order: what is bought, by which role, for how much.
 */
public class PaymentParameters {
    /**
     * The string fields start as "", and the setters store null as given, so a getter returns null
     * only after a null was set.
     */
    private String orderId = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String productType = "";
    /**
     * Defaults to 0.0. It is held as a binary double, so a value such as 0.99 is not stored
     * exactly, and no unit or sign check is made.
     */
    private double price;
    private boolean fixedPayments;
    /**
     * The server and role fields mirror those of ExtraDataParameters but leave out gender, career,
     * the two times and the party fields.
     */
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleVIPLevel = "";
    private String roleBalance = "";
    private String roleBattlePower = "";
    private String notifyUrl = "";
    /**
     * Stored and returned as given, with no format imposed here.
     */
    private String extension = "";

    /**
     * The game's own order id, which FusionLogReporter prints as cpOrder beside the SDK order
     * number.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductType() {
        return productType;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }

    public boolean isFixedPayments() {
        return fixedPayments;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
