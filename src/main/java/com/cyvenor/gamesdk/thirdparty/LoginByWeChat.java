/*
 * Starts a WeChat login by sending an authorization request through the WeChat open SDK. The API
 * is created and registered in the constructor only when SdkConfig is initialized and holds a
 * WeChat app key; otherwise isAppInstalled is false.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.sdk.SdkConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class LoginByWeChat extends ThirdPartyAppLogin {

    private static final String TAG = "LoginByWeChat";

    @Nullable
    private IWXAPI mWXAPI;

    public LoginByWeChat() {
        super(App.WECHAT);
        if (SdkConfig.isInitialized()) {
            String appID = SdkConfig.getWxAppKey();
            if (!TextUtils.isEmpty(appID)) {
                mWXAPI = WXAPIFactory.createWXAPI(ImgoGameApplicationWrapper.getAppContext(), appID, true);
            }

            if (mWXAPI != null) {
                mWXAPI.registerApp(appID);
            }
        }
    }

    /**
     * A null API returns false without reporting a result. authorize does not reach this point in
     * that case, because isAppInstalled is false.
     */
    protected boolean _authorize() {
        if (mWXAPI == null) {
            return false;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";

        // Only a failed send is reported here; a successful send returns true without calling
        // onResultCallback.
        boolean res = mWXAPI.sendReq(req);
        if (!res) {
            onResultCallback(ErrorCode.FAILURE, null, null);
        }

        return res;
    }

    @Override
    public void destroy() {
        mWXAPI = null;
        super.destroy();
    }

    @Nullable
    protected String getAppName() {
        return ImgoGameApplicationWrapper.getAppContext().getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_wechat"));
    }

    public boolean isAppInstalled() {
        return mWXAPI != null && mWXAPI.isWXAppInstalled();
    }


}
