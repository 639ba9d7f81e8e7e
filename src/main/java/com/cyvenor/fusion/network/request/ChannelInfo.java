/*
 * Holds a channel's id, name and type strings with plain getters and setters. Nothing is checked
 * or given a default, so each field reads back null until its setter runs.
 */
package com.cyvenor.fusion.network.request;

public class ChannelInfo {
    private String channelId;
    private String channelName;
    private String channelType;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String value) {
        this.channelId = value;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String value) {
        this.channelName = value;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String value) {
        this.channelType = value;
    }
}
