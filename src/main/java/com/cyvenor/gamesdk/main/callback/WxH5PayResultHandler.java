/*
 * Forwards the WxH5PayResultResp reply to an ImgoPayPresenter as a message tagged 5, keeping the
 * Result in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.WxH5PayResultResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 微信H5支付结果回调
 *
 */
public class WxH5PayResultHandler extends WeakResultCallback<WxH5PayResultResp, ImgoPayPresenter> {

    public WxH5PayResultHandler(@Nullable ImgoPayPresenter imgoPayPresenter) {
        super(imgoPayPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<WxH5PayResultResp> result) {
        ImgoPayPresenter presenter = getReference();
        if (presenter != null) {
            // A null from getReference() drops the reply; tag 5 is this handler's own among the
            // payment handlers' 2, 3, 5, 6, 7 and 8.
            Message msg = presenter.obtainMessage(5);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
