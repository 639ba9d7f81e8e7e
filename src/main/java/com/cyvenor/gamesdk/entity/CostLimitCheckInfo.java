/*
 * Result of a spending-limit check: a tips code, the message text and whether the tip may be
 * closed. It has the same three fields and accessors as GameOnlineInfo but is a separate type, so
 * the two cannot be swapped.
 */
package com.cyvenor.gamesdk.entity;

/**
 * 消费限制检查返回信息
 */
public class CostLimitCheckInfo {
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
