/*
 * Result of a product discount check: a VIP value, the original amount, the discount amount and
 * the discount rate. All are stored as ints with no arithmetic between them, so nothing here
 * confirms that discountAmount agrees with amount and discount.
 */
package com.cyvenor.gamesdk.entity;

/**
 * 检查产品折扣信息的返回信息
 */
public class DiscountCheckInfo {
    private int vip;
    private int amount; //原价
    private int discountAmount; //折扣金额
    private int discount;//本次折扣额度，折扣/10

    public int getAmount() {
        return amount;
    }

    public int getDiscount() {
        return discount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public int getVip() {
        return vip;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
