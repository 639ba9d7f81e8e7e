/*
 * Result of the play-time reminder request: a tips code, the message to show and whether the
 * reminder may be closed. It has plain fields, accessors and a toString for logging. Nothing is
 * derived or checked, and tipsContent stays null until set.
 */
package com.cyvenor.gamesdk.entity;

/**
 * 游戏时间提醒提示请求的返回对象
 */
public class GameOnlineInfo {
    private int tipsCode;
    private String tipsContent;
    private boolean tipsClose;

    public int getTipsCode() {
        return tipsCode;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public boolean isTipsClose() {
        return tipsClose;
    }

    public void setTipsClose(boolean tipsClose) {
        this.tipsClose = tipsClose;
    }

    public void setTipsCode(int tipsCode) {
        this.tipsCode = tipsCode;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }


    @Override
    public String toString() {
        return "GameOnlineInfo{" +
                "tipsClose=" + tipsClose +
                ", tipsCode=" + tipsCode +
                ", tipsContent='" + tipsContent + '\'' +
                '}';
    }
}
