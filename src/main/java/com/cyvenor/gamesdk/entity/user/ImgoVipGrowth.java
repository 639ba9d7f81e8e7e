/*
 * Holds a VIP growth score and level as public ints, both zero until set, and prints them in
 * toString.
 */
package com.cyvenor.gamesdk.entity.user;

/**
 * 用户Vip成长信息对象
 *
 */
public class ImgoVipGrowth {

    public int score;
    public int level;

    @Override
    public String toString() {
        return "ImgoVipGrowth{" +
                "score=" + score +
                ", level=" + level +
                '}';
    }
}
