/*
 * Serializable bean for one in-app message: id, title, content, creation date and read status, all
 * kept as strings exactly as set.
 */
package com.cyvenor.gamesdk.entity;

import java.io.Serializable;

/**
 * 站内消息；status "0" 未读，"1" 已读
 */
public class MessageInfo implements Serializable {

    private static final long serialVersionUID = -8390539026135319669L;

    private String id;
    private String title;
    private String content;
    /**
     * Kept as a plain string with no parsing here, so its format is whatever the setter received.
     */
    private String createDate;
    /**
     * A string, not a number: test read state with "1".equals(status) so that a null status counts
     * as not read instead of throwing.
     */
    private String status;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
