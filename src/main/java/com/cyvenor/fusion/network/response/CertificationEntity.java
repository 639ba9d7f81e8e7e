/*
 * Response with a certification status, age and two strings, on top of the code and message from
 * BaseResponse.
 */
package com.cyvenor.fusion.network.response;

import android.text.TextUtils;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public class CertificationEntity extends BaseResponse {
    private boolean status = false;
    /**
     * getAge returns -1 until setCertificationAge runs.
     */
    private int age = -1;
    private String av = "";
    private String lv = "";

    @KeepIt
    public CertificationEntity() {
        super();
    }

    @KeepIt
    public String getAV() {
        // A null or empty av reads back as "", as getLV does for lv.
        return TextUtils.isEmpty(av) ? "" : av;
    }

    @KeepIt
    public int getAge() {
        return age;
    }

    @KeepIt
    public String getLV() {
        return TextUtils.isEmpty(this.lv) ? "" : this.lv;
    }

    @KeepIt
    public boolean getStatus() {
        return status;
    }

    @KeepIt
    public void setAV(String value) {
        av = value;
    }

    @KeepIt
    public void setCertificationAge(int value) {
        age = value;
    }

    @KeepIt
    public void setCertificationStatus(boolean value) {
        // Writes status, read by getStatus, which is false until then.
        status = value;
    }

    @KeepIt
    public void setLV(String value) {
        lv = value;
    }

}
