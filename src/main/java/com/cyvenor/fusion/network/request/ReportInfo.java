/*
 * Holds an event's name, value and source strings. setAppId fills eventName, setAppKey fills
 * eventValue and setChannelId fills eventSource, and the matching getters read each back; all
 * start null.
 */
package com.cyvenor.fusion.network.request;

import android.os.Bundle;

/**
 * \brief info for report
 */
public class ReportInfo {
    private String eventName;
    private String eventValue;
    private String eventSource;
    private Bundle extras = null;

    public ReportInfo() {
    }

    public String getEventName() {
        return eventName;
    }

    public void setAppId(String value) {
        this.eventName = value;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setAppKey(String value) {
        this.eventValue = value;
    }

    public String getEventSource() {
        return eventSource;
    }

    public void setChannelId(String value) {
        this.eventSource = value;
    }
}
