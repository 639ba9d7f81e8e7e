/*
 * Plain mutable holder for one VIP detail entry: an id, an end time and a type as strings, plus
 * three boolean flags that stay false until set, with toString listing every field.
 */
package com.cyvenor.gamesdk.entity.user;

/**
 * 用户Vip详情信息对象
 *
 */
public class ImgoVipDetail {

    public String vip_id;
    public String vip_end_time;
    public boolean bind_can_use;
    public boolean isbind;
    public boolean iscurrent;
    public String type;

    @Override
    public String toString() {
        return "ImgoVipDetail{" +
                "vip_id='" + vip_id + '\'' +
                ", vip_end_time='" + vip_end_time + '\'' +
                ", bind_can_use=" + bind_can_use +
                ", isbind=" + isbind +
                ", iscurrent=" + iscurrent +
                ", type='" + type + '\'' +
                '}';
    }
}
