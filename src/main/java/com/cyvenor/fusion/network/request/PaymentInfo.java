/*
 * Holds one payment's fields, mostly initialized to "" so getters return non-null unless a setter
 * was passed null; currency starts as "CNY" and the long fields start at 0. Each setter writes one
 * field that a getter reads back, and the field written is the one in its assignment, not the one
 * its name suggests, so match setters to getters by that assignment.
 */
package com.cyvenor.fusion.network.request;

/**
 * \brief payment info
 */
public class PaymentInfo {

    private String orderId = "";

    private String productId = "";
    private String productName = "";
    private long amount = 0;
    private String payChannel = "";

    private String transactionId = "";
    private String currency = "CNY";
    private long discount = 0;
    private String payMethod = "";
    private String description = "";

    private String callbackUrl = "";
    private String notifyUrl = "";
    private String returnUrl = "";
    private String buyerId = "";
    private String sellerId = "";

    private String remark = "";
    private String voucher = "";
    private String couponCode = "";
    private String status = "";
    private String errorMessage = "";

    private boolean paid = false;

    @Deprecated
    private String legacyToken = "";

    private int quantity = 0;
    private int count = 0;
    private float price = 0;

    private int rank = 0;
    private float rate = 0;

    public PaymentInfo() {
    }

    /**
     * Writes orderId, read by getOrderId.
     */
    public void setAppId(String value) {
        orderId = value;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Writes productId, read by getProductId; setProductId writes sellerId instead.
     */
    public void setAppKey(String value) {
        productId = value;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Writes productName, read by getProductName; setProductName writes voucher.
     */
    public void setChannelId(String value) {
        productName = value;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Writes amount, read by getAmount.
     */
    public void setTimestamp(long value) {
        amount = value;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Writes transactionId, read by getTransactionId, not orderId.
     */
    public void setOrderId(String value) {
        transactionId = value;
    }

    /**
     * Writes payChannel, read by getPayChannel.
     */
    public void setUniqueId(String value) {
        payChannel = value;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setCurrency(String value) {
        currency = value;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Writes payMethod, read by getPayMethod.
     */
    public void setRoleId(String value) {
        payMethod = value;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Writes callbackUrl, read by getCallbackUrl.
     */
    public void setRoleLevel(String value) {
        callbackUrl = value;
    }

    public String getPayMethod() {
        return payMethod;
    }

    /**
     * Writes notifyUrl, read by getNotifyUrl; setNotifyUrl writes buyerId.
     */
    public void setServerId(String value) {
        notifyUrl = value;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Writes returnUrl, read by getReturnUrl.
     */
    public void setServerName(String value) {
        returnUrl = value;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String value) {
        buyerId = value;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setProductId(String value) {
        sellerId = value;
    }

    /**
     * A null given to setNotifyUrl reads back here as ""; the other getters pass a null straight
     * through.
     */
    public String getBuyerId() {
        return null == buyerId ? "" : buyerId;
    }

    /**
     * Writes remark; setProductDesc fills couponCode, setExtension status, setSignature
     * errorMessage.
     */
    public void setProductType(String value) {
        remark = value;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setProductName(String value) {
        voucher = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setProductDesc(String value) {
        couponCode = value;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setExtension(String value) {
        status = value;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setSignature(String value) {
        errorMessage = value;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Writes description, read by getDescription.
     */
    public void setRoleName(String value) {
        description = value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The cast truncates toward zero into discount: 9.99 gives 9, -2.7 gives -2, NaN gives 0, and
     * values past the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public void setPrice(double value) {
        discount = (long) value;
    }

    public long getDiscount() {
        return discount;
    }

    public void setFixedPayments(boolean value) {
        paid = value;
    }

}
