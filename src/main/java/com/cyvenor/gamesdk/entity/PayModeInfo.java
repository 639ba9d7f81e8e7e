/*
 * Serializable bean naming one available payment channel by its type string, such as "wxwap"; type
 * is null until set.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 支付方式；type 如 "wxwap"、"aliapp"
 */
public class PayModeInfo implements Serializable {

    private static final long serialVersionUID = -545198181100374566L;

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
