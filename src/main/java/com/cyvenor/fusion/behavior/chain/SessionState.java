/*
 * Per-run view over the LoginInfo, plus the extras map that RequestStep writes and
 * CertificationStep reads. Extras start null, which CertificationStep treats as nothing to verify.
 * isLoggedIn and isCertified compare login-info fields with 2.
 */
package com.cyvenor.fusion.behavior.chain;

import com.cyvenor.fusion.LoginInfo;
import com.cyvenor.fusion.common.HashMapParcelable;

public class SessionState {
    private LoginInfo account;
    private HashMapParcelable extras;

    public SessionState(LoginInfo account) {
        this.account = account;
        this.extras = null;
    }

    public String getName() {
        return account.getUkey();
    }

    public void setExtras(HashMapParcelable extras) {
        this.extras = extras;
    }

    public boolean isLoggedIn() {
        return 2 == account.getRealName();
    }

    public boolean isReady() {
        return account.isVerified();
    }

    public boolean isCertified() {
        return 2 == account.getBehavior();
    }

    public boolean needsRealName() {
        return account.isHeartbeat();
    }

    public int getLimit() {
        return account.getGap();
    }

    public HashMapParcelable getExtras() {
        return this.extras;
    }
}
