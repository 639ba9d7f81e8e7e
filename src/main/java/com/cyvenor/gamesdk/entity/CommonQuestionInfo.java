/*
 * Holds one question-and-answer entry: title is the question and subTitle is the answer. isHideSub
 * records whether the answer layout is hidden. The flag starts false, so the answer shows until
 * setHideSub(true) is called.
 */
package com.cyvenor.gamesdk.entity;

public class CommonQuestionInfo {
    private String title;
    private String subTitle;
    private boolean isHideSub; // 是否隐藏子标题（答案）布局

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHideSub() {
        return isHideSub;
    }

    public void setHideSub(boolean hideSub) {
        isHideSub = hideSub;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SignRuleBean{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }
}
