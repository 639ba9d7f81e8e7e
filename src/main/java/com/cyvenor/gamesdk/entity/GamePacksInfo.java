/*
 * Serializable bean for one game gift pack as shown to the user: id, name, icon, content text and
 * the claimed code.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 游戏礼包；code 为空表示尚未领取
 */
public class GamePacksInfo implements Serializable {

    private static final long serialVersionUID = 868196408185819179L;

    /**
     * The value that goes into GamePacksParams.accountSecret when this pack is claimed.
     */
    private String id;
    private String name;
    private String icon;
    private String content;
    /**
     * Stays null until set, so a claim-state check should treat null and "" alike, as
     * TextUtils.isEmpty does.
     */
    private String code;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
