package com.cyvenor.fusion.network.response;

/**
 * title, url and summary start as "". The setters store null as given, so a getter can then return
 * null.
 */
public class ListItemResponse extends PagedResponse {
    private String title = "";
    private String url = "";
    private String summary = "";

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    public String getSummary() {
        return summary;
    }
}
