/*
 * Read-only login result handed to SDK callers: success flag, message, user and token data, and
 * certification state. It is filled either from a LoginInfo session or as a failure carrying only
 * a message.
 */
package com.cyvenor.fusion;

public class MangoToken {
    private String extension;
    private String msg;
    private String timestamp;
    private String token;
    private String userId;

    private int certificationAge;
    private boolean certified;
    private boolean success;


    public MangoToken() {
        this.success = false;
        this.msg = "";
        this.certified = false;
        this.certificationAge = 0;
    }


    /**
     * success, certified and age come from the session; msg is always empty on this path, and
     * userId is copied from getUkey.
     */
    public MangoToken(LoginInfo info) {
        this.success = info.isSdkLogin();
        this.msg = "";
        this.userId = info.getUkey();
        this.token = info.getToken();
        this.timestamp = info.getTime();
        this.extension = info.getExtension();

        this.certified = info.isVerified();
        this.certificationAge = info.getAge();
    }

    /**
     * Failure form: token, userId, timestamp and extension stay null, so callers should check
     * isSuccess before reading them.
     */
    public MangoToken(String msg) {
        this.success = false;
        this.msg = msg;
        this.certified = false;
        this.certificationAge = 0;
    }

    public int getCertificationAge() {
        return certificationAge;
    }

    public String getExtension() {
        return extension;
    }

    public String getMsg() {
        return msg;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean isSuccess() {
        return success;
    }


}
