/*
 * Serializable snapshot of a user's consecutive check-in streak and point totals. Values are
 * filled through setters and read back through getters, with no logic between them.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 连续签到天数model
 */
public class ContinueSignDaysInfo implements Serializable{
    private static final long serialVersionUID = -5474454407660714522L;

    private int continueDays;   //连续签到天数
    /**
     * Kept as an unparsed yyyyMMdd string, so comparing days or counting between them means
     * parsing it first.
     */
    private String firstDay;    //该连续签到周期中的第一天签到日期（yyyyMMdd）
    private int integral;               //用户当前积分数
    /**
     * Stored as a plain int flag with 0 or 1 expected; the setter does no checking, so any other
     * value is kept as it is.
     */
    private int todaySign;       //本轮热点是否进行过签到 0(未签到) 1(已签到)
    private int totalIntegral;  //累计签到总积分

    public int getContinueDays() {
        return continueDays;
    }

    public String getFirstDay() {
        return firstDay;
    }

    public int getIntegral() {
        return integral;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public void setFirstDay(String firstDay) {
        this.firstDay = firstDay;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }

    public void setTotalIntegral(int totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

}
