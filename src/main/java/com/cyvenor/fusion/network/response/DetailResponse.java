/*
 * Response with names, urls and text fields on top of BaseResponse's code and message. The field
 * each setter writes is the one in its assignment, not the one its name suggests.
 */
package com.cyvenor.fusion.network.response;

public class DetailResponse extends BaseResponse {
    private String name;
    private String coverUrl;
    private String playUrl;
    /**
     * description starts null, unlike the "" defaults below, so getDescription can return null
     * until setUkey runs.
     */
    private String description = null;
    private String tag = "";
    private String subtitle = "";

    private String label = "";
    private String extra = "";
    private String remark = "";

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Writes name, read by getName; setCpOrderId writes coverUrl and setTm writes playUrl.
     */
    public void setOrderId(String value) {
        this.name = value;
    }

    public void setCpOrderId(String value) {
        this.coverUrl = value;
    }

    public void setUkey(String value) {
        this.description = value;
    }

    public String getDescription() {
        return description;
    }

    public void setTm(String value) {
        this.playUrl = value;
    }

    public String getTag() {
        return tag;
    }

    public void setExtra(String value) {
        this.extra = value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Writes remark, read by getRemark.
     */
    public void setExtension(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getRemark() {
        return remark;
    }
}
