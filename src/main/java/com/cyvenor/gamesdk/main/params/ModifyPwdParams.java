/*
 * Public-field holder for a password change; isValid is true only when ticket, account and both
 * passwords are non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

/**
 * 修改密码参数：登录凭证、账号与加密后的新旧密码
 */
public class ModifyPwdParams {

    public String ticket, account, oldPassword, newPassword;

    public boolean isValid() {
        return !TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword);
    }
}
