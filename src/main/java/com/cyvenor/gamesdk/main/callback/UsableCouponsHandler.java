/*
 * Forwards the usable-coupons reply to an ImgoPayPresenter as a message tagged 6, with the Result
 * in msg.obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.UsableCouponsResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * 获取可用优惠券回调
 *
 */
public class UsableCouponsHandler extends WeakResultCallback<UsableCouponsResp, ImgoPayPresenter> {

    public UsableCouponsHandler(@Nullable ImgoPayPresenter imgoPayPresenter) {
        super(imgoPayPresenter);
    }

    @Override
    protected void handleResult(@NonNull final WeakResultCallback.Result<UsableCouponsResp> result) {
        ImgoPayPresenter presenter = getReference();
        if (presenter != null) {
            // 6 must stay distinct from the 2, 3, 5, 7 and 8 that the other payment handlers send
            // to the same presenter type.
            Message msg = presenter.obtainMessage(6);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
