/*
 * Serializable bean for one recharge order in the user's history: order id, product name, amount,
 * creation date and status.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 充值记录；amount 单位为分，status "3" 为已支付
 */
public class OrderRecordInfo implements Serializable {

    private static final long serialVersionUID = 2219724388333390735L;

    private String orderId;
    private String productName;
    /**
     * An int in fen, so 600 means 6.00 yuan; divide by 100 for display, and it is 0 when never
     * set.
     */
    private int amount;
    private String createDate;
    /**
     * String status; compare with "3".equals(status) to detect a paid order without risking a null
     * dereference.
     */
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
