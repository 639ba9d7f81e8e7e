/*
 * Response with title, subtitle and detail strings, each starting as "", so getters return
 * non-null unless a setter was passed null.
 */
package com.cyvenor.fusion.network.response;

public class ItemResponse extends BaseResponse {
    private String title = "";
    private String subtitle = "";
    private String detail = "";

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public void setDetail(String value) {
        this.detail = value;
    }

    public String getDetail() {
        return detail;
    }
}
