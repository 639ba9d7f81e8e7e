/*
 * Network callback that hands the my-coupons Result to CouponPresenter as a main-thread Handler
 * message with what 1 and the Result in obj.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.CouponPresenter;
import com.cyvenor.gamesdk.main.resp.MineCouponResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;

/**
 * Forwards the my-coupons result to CouponPresenter as message 1.
 */
public class MineCouponsCallback extends WeakResultCallback<MineCouponResp, CouponPresenter> {

    public MineCouponsCallback(@Nullable CouponPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleResult(@NonNull Result<MineCouponResp> result) {
        CouponPresenter presenter = getReference();
        // When getReference gives null the result is dropped, since there is no presenter left to
        // deliver it to.
        if (presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
