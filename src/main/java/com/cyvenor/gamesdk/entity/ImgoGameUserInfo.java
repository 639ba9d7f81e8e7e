/*
 * Holds a logged-in user's profile, login ticket, identifiers, real-name verification state and
 * anti-addiction figures as a plain serializable bean. Fields are set and read only through plain
 * accessors, and no method derives one field from another, so callers must keep related fields
 * such as realName and realStatus consistent themselves. The nested AntiAddiction object is held
 * by reference, and toString builds a one-line dump that recurses into it. Sex and realStatus are
 * plain ints whose expected values are the Gender and REAL_STATUS_* constants, but no setter
 * checks them.
 */
package com.cyvenor.gamesdk.entity;

import com.cyvenor.gamesdk.NoProguard;

import java.io.Serializable;

/**
 * 芒果游戏的用户信息类
 */
public class ImgoGameUserInfo implements NoProguard, Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8861504555367610112L;

    private String account; // 登录账号
    /**
     * Expected to hold a Gender constant; when never set it reads 0, which is Gender.UNKNOWN.
     */
    private int sex;
    private String avatar;
    private String nickname;
    private String email;
    private String mobile;
    private String ticket;

    private String unionId;

    private boolean bindAccount;

    private String ocv;

    private int enableRealName;

    private boolean realName;
    /**
     * Expected to hold REAL_STATUS_DONE, REAL_STATUS_LOADING or REAL_STATUS_NOT; an unset field
     * reads 0, which equals REAL_STATUS_DONE, so a fresh instance looks complete unless the status
     * is set explicitly.
     */
    private int realStatus;
    private String pi;

    private String uuid;

    /**
     * Stays null until setAntiAddiction is called, and toString then prints antiAddiction=null;
     * once set, the nested object is serialized with this one, so it must stay Serializable.
     */
    private AntiAddiction antiAddiction;//防沉迷信息


    public String getAccount() {
        return account;
    }

    public AntiAddiction getAntiAddiction() {
        return antiAddiction;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public int getEnableRealName() {
        return enableRealName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOcv() {
        return ocv;
    }

    public String getPi() {
        return pi;
    }

    public int getRealStatus() {
        return realStatus;
    }

    public int getSex() {
        return sex;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isBindAccount() {
        return bindAccount;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Stores the given reference, so later changes to that object show through this instance.
     */
    public void setAntiAddiction(AntiAddiction antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindAccount(boolean bindAccount) {
        this.bindAccount = bindAccount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnableRealName(int enableRealName) {
        this.enableRealName = enableRealName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOcv(String ocv) {
        this.ocv = ocv;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    /**
     * Accepts any int; nothing limits it to the Gender values.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String
    toString() {
        // Concatenation calls AntiAddiction.toString when that field is set and prints null
        // otherwise; strings are wrapped in single quotes, while ints and booleans are not.
        return "ImgoGameUserInfo{" +
                "account='" + account + '\'' +
                ", sex=" + sex +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", ticket='" + ticket + '\'' +
                ", unionId='" + unionId + '\'' +
                ", bindAccount=" + bindAccount +
                ", realName=" + realName +
                ", realStatus=" + realStatus +
                ", pi='" + pi + '\'' +
                ", uuid='" + uuid + '\'' + ", antiAddiction=" + antiAddiction +
                '}';
    }

    /**
     * 性别值定义
     */
    public interface Gender {
        /**
         * Interface fields are implicitly public static final ints; compare them against getSex().
         */
        int UNKNOWN = 0; // 未知
        int MALE = 1; // 男
        int FEMALE = 2; // 女
    }

    /**
     * 防沉迷信息
     */
    public static class AntiAddiction implements Serializable {
        /**
         * Both durations default to 0 until set and are stored and returned unchanged, with no
         * range check.
         */
        private long gatherPeriod;//累计时间
        private long remainDuration;//剩余可玩时长

        private String si;

        private String tipsContent;


        public long getGatherPeriod() {
            return gatherPeriod;
        }

        public long getRemainDuration() {
            return remainDuration;
        }

        public String getSi() {
            return si;
        }

        public String getTipsContent() {
            return tipsContent;
        }

        public void setGatherPeriod(long gatherPeriod) {
            this.gatherPeriod = gatherPeriod;
        }

        public void setRemainDuration(long remainDuration) {
            this.remainDuration = remainDuration;
        }

        public void setSi(String si) {
            this.si = si;
        }

        public void setTipsContent(String tipsContent) {
            this.tipsContent = tipsContent;
        }

        @Override
        public String toString() {
            // Produces the nested part of the outer toString, for example
            // AntiAddiction{gatherPeriod=0, remainDuration=0, ...} for a fresh instance.
            return "AntiAddiction{" +
                    "gatherPeriod=" + gatherPeriod +
                    ", remainDuration=" + remainDuration +
                    ", si='" + si + '\'' +
                    ", tipsContent='" + tipsContent + '\'' +
                    '}';
        }

    }


    /**
     * realStatus字段值定义
     */

    public static final int REAL_STATUS_DONE = 0;//获取完成

    /**
     * The three realStatus values are 0, 1 and 2; because 0 is the int default, an unset status
     * matches REAL_STATUS_DONE rather than this loading state.
     */
    public static final int REAL_STATUS_LOADING = 1;//未获取。(loading状态)

    public static final int REAL_STATUS_NOT = 2;//未获取


}
