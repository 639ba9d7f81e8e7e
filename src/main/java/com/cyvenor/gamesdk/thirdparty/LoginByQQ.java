/*
 * Runs a QQ login through the Tencent SDK and turns its answer into an AuthorizeToken. The
 * constructor creates the Tencent client only when a QQ app id is configured. authorize in the
 * base class checks isAppInstalled, and then _authorize starts the login with a fresh
 * InnerUiListener. The SDK answers that listener either directly or through onActivityResult,
 * which the host must forward. The listener holds this object weakly and detaches after its first
 * callback, so each attempt reports at most one result and a destroyed or replaced login ignores
 * late answers.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.sdk.SdkConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginByQQ extends ThirdPartyAppLogin {

    @Nullable
    private Tencent mTencent;
    @Nullable
    private InnerUiListener mListener;

    public LoginByQQ() {
        super(App.QQ);
        // With no app id, mTencent stays null, which makes isAppInstalled false, so authorize
        // reports ERROR_UNINSTALL.
        String appID = SdkConfig.getQqAppId();
        if (!TextUtils.isEmpty(appID)) {
            mTencent = Tencent.createInstance(appID, ImgoGameApplicationWrapper.getAppContext());
        }
    }

    protected boolean _authorize() {
        if (mTencent == null) {
            // This is reached only when _authorize is called without the install check.
            onResultCallback(ErrorCode.FAILURE, null, null);
            return false;
        }

        // Detaching the previous listener first means an answer to an earlier, unfinished login
        // can no longer reach this object.
        if (mListener != null) {
            mListener.detach();
        }
        mListener = new InnerUiListener(this);

        String scopeStr = "all";
        mTencent.login(getHostActivity(), scopeStr, mListener);
        return true;
    }

    @Override
    public void destroy() {
        mTencent = null;
        if (mListener != null) {
            mListener.detach();
            mListener = null;
        }
        super.destroy();
    }

    @Nullable
    protected String getAppName() {
        return ImgoGameApplicationWrapper.getAppContext().getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_qq"));
    }

    /**
     * Needs a host activity as well as the client, so setHostActivity must be called before
     * authorize or the attempt ends as ERROR_UNINSTALL.
     */
    public boolean isAppInstalled() {
        return getHostActivity() != null && mTencent != null && mTencent.isSupportSSOLogin(getHostActivity());
    }


    private static final class InnerUiListener implements IUiListener {

        /**
         * Weak, so a pending SDK callback does not keep the login object alive. detach sets it to
         * null, and after that getLogin returns null.
         */
        private Reference<LoginByQQ> mRef;

        public InnerUiListener(LoginByQQ login) {
            mRef = new WeakReference<LoginByQQ>(login);
        }

        private void detach() {
            if (mRef != null) {
                mRef.clear();
                mRef = null;
            }
        }

        private LoginByQQ getLogin() {
            return mRef == null ? null : mRef.get();
        }

        @Override
        public void onCancel() {
            try {
                LoginByQQ login = getLogin();
                if (login == null) {
                    return;
                }
                login.onResultCallback(ErrorCode.CANCEL, null, null);
            } finally {
                detach();
            }
        }

        @Override
        public void onComplete(Object response) {
            try {
                LoginByQQ login = getLogin();
                if (login == null) {
                    return;
                }

                if (response == null || !(response instanceof JSONObject)) {
                    login.onResultCallback(ErrorCode.FAILURE, null, null);
                    return;
                }

                JSONObject obj = (JSONObject) response;
                String access_token = null;
                String openid = null;
                long expires_in = 0;

                // Each field is read on its own. A missing or unreadable one stays null or 0, and
                // the token check below turns that into FAILURE.
                if (obj.has("access_token")) {
                    try {
                        access_token = obj.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (obj.has("openid")) {
                    try {
                        openid = obj.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (obj.has("expires_in")) {
                    try {
                        expires_in = obj.getLong("expires_in");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AuthorizeToken token = new AuthorizeToken();
                token.rtype = AuthorizeToken.RTYPE.QQ;
                token.access_token = access_token;
                token.openid = openid;
                // The expires_in value is stored as given; isValid only checks that it is
                // positive.
                token.expires_time = expires_in;
                // For example, a response with access_token and expires_in but no openid leaves
                // openid null, so isValid is false and the caller gets FAILURE with no token.
                if (token.isValid()) {
                    login.onResultCallback(ErrorCode.SUCCESS, null, token);
                } else {
                    login.onResultCallback(ErrorCode.FAILURE, null, null);
                }
            } finally {
                detach();
            }
        }

        @Override
        public void onError(UiError error) {
            try {
                LoginByQQ login = getLogin();
                if (login == null) {
                    return;
                }
                // An empty or missing SDK message is replaced in onResultCallback with the generic
                // failure text.
                login.onResultCallback(ErrorCode.FAILURE, error == null ? null : error.errorMessage, null);
            } finally {
                detach();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the current listener, so results only reach the attempt that _authorize started
        // last.
        if (mTencent != null) {
            mTencent.handleLoginData(data, mListener);
        }
    }


}
