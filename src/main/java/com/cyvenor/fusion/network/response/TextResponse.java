/*
 * Response adding one text string, null until setText runs.
 */
package com.cyvenor.fusion.network.response;

public class TextResponse extends BaseResponse {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
