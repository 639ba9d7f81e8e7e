/*
 * Serializable bean for one points-mall gift: id, name, icon, intro text, type and point cost, all
 * read back exactly as set.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 积分商城的礼品；type "SW" 为实物
 */
public class PresentsInfo implements Serializable {

    private static final long serialVersionUID = 8738681121152269347L;

    private String id;
    private String name;
    private String icon;
    private String intro;
    /**
     * Compare with equals; no value other than "SW" is described in this code.
     */
    private String type;
    /**
     * Points needed to exchange this gift, held as an int that is 0 until set.
     */
    private int integral;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
