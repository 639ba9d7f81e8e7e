/*
 * Groups a user's VIP summary strings with one growth object and a list of detail entries.
 * toString nests their own toString output through the list's toString and prints null for any
 * unset reference.
 */
package com.cyvenor.gamesdk.entity.user;

import java.util.List;

/**
 * 用户Vip信息对象
 *
 */
public class ImgoVipInfo {

    public String platform;
    public String isvip;
    public String vip_end_time;
    public String type;
    public ImgoVipGrowth growth;
    public List<ImgoVipDetail> vipdetail;

    @Override
    public String toString() {
        return "ImgoVipInfo{" +
                "platform='" + platform + '\'' +
                ", isvip='" + isvip + '\'' +
                ", vip_end_time='" + vip_end_time + '\'' +
                ", type='" + type + '\'' +
                ", vipdetail=" + vipdetail +
                ", growth=" + growth +
                '}';
    }
}
