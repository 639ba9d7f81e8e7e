/*
 * Serializable bean for one announcement with id, title and content; nothing here parses or
 * validates them, and each getter returns null until its setter is called.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeInfo implements Serializable {

    private static final long serialVersionUID = 792723338049442008L;

    private String id;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
