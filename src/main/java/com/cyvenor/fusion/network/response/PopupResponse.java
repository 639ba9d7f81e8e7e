/*
 * Holds a popup's title, message and close-button text, each starting as empty text, so a getter
 * returns "" until it is set.
 */
package com.cyvenor.fusion.network.response;

public class PopupResponse extends PagedResponse {
    private String title = "";
    /**
     * Stores the value of getMessage and setMessage.
     */
    private String url = "";
    /**
     * Stores the close-button text.
     */
    private String summary = "";

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return url;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setMessage(String value) {
        this.url = value;
    }

    public void setCloseButtonText(String value) {
        this.summary = value;
    }

    public String getCloseButtonText() {
        return summary;
    }
}
