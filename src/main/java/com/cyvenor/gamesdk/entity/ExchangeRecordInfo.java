/*
 * Serializable bean for one entry in a user's points-mall exchange history, filled through setters
 * and read through getters, with every field null until set. Which of the ext fields carry data
 * depends on type, so readers should branch on type before reading them.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 兑换记录；实物(type "SW")的 ext4/ext5 为快递公司编码与运单号，虚拟礼品的 ext1 为礼包码
 */
public class ExchangeRecordInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances written by one build readable by another as long as
     * the fields change compatibly.
     */
    private static final long serialVersionUID = 8742514861359412280L;

    private String giftId;
    private String name;
    private String icon;
    /**
     * Held as a string, so checks against "SW" must use equals, not ==.
     */
    private String type;
    private String status;
    private String ext1;
    private String ext4;
    private String ext5;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }
}
