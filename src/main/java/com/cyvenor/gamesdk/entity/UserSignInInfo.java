/*
 * Serializable sign-in result holding the consecutive day count and the points earned; both ints
 * are stored unchanged by their setters and read 0 when never set.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

public class UserSignInInfo implements Serializable {

    private static final long serialVersionUID = 6128900043738231728L;

    private int counts; //连续天数
    private int integral;// 获得的积分


    public int getCounts() {
        return counts;
    }

    public int getIntegral() {
        return integral;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }


}
