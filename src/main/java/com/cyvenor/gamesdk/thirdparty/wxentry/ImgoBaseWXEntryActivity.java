/*
 * Receives WeChat open SDK callbacks in a title-less activity. onCreate and onNewIntent pass the
 * launching intent to an IWXAPI built from the SDK's configured app key, and that API then calls
 * onResp. A successful auth response has its code stored through TokenHolder. After each response
 * the activity finishes, unless a subclass returns true from interceptFinish, in which case the
 * response goes to onParentHandleComplete instead.
 */
package com.cyvenor.gamesdk.thirdparty.wxentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.cyvenor.gamesdk.main.session.TokenHolder;
import com.cyvenor.gamesdk.sdk.SdkConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class ImgoBaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "ImgoBaseWXEntryActivity";
    /**
     * Stays null when the SDK is not initialized or has no WeChat key; every use checks for that,
     * so incoming intents are then ignored.
     */
    private IWXAPI mWXAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (SdkConfig.isInitialized()) {
            String wxAppKey = SdkConfig.getWxAppKey();
            if (!TextUtils.isEmpty(wxAppKey))
                mWXAPI = WXAPIFactory.createWXAPI(this, wxAppKey, true);
            if (mWXAPI != null)
                mWXAPI.handleIntent(getIntent(), this);
        }
    }

    @CallSuper
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one, so the handler sees the
        // latest callback rather than the launch intent.
        setIntent(intent);
        if (mWXAPI != null)
            mWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @CallSuper
    @Override
    public void onResp(BaseResp resp) {
        // A null response skips parsing but still ends the same way as any other, so the activity
        // still closes or hands off.
        if (resp == null) {
            if (interceptFinish()) {
                onParentHandleComplete(resp);
            } else {
                finish();
            }
            return;
        }
        try {
            switch (resp.getType()) {
                case 1://认证类型
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // Only SendAuth responses carry a code. The code is stored even when
                            // empty, with just an error log for that case.
                            if (resp instanceof SendAuth.Resp) {
                                String code = ((SendAuth.Resp) resp).code;
                                TokenHolder.setToken(code);
                                if (TextUtils.isEmpty(code)) {
                                    Log.e(TAG, "WeChat auth code is empty.");
                                }
                            }
                            break;
                    }
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (interceptFinish()) {
                onParentHandleComplete(resp);
            } else {
                finish();
            }
        }
    }

    /**
     * Hook for subclasses that keep the activity open; it receives the response, possibly null, in
     * place of finish.
     */
    protected void onParentHandleComplete(BaseResp resp) {

    }

    /**
     * Returning true suppresses finish and routes the response to onParentHandleComplete.
     */
    protected boolean interceptFinish() {
        return false;
    }
}
