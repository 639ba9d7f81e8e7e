/*
 * Serializable holder for a user's exp and integral counters, both ints that read 0 until set and
 * that only the plain setters change.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class UserCoinInfo implements Serializable {

    private static final long serialVersionUID = -4780701979687759482L;

    private int exp;
    private int integral;


    public int getExp() {
        return exp;
    }

    public int getIntegral() {
        return integral;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }


}
