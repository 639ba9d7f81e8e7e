/*
 * Routes the express-info response to ExpressInfoPresenter: the Result is placed in obj of a
 * Message with code 1 and sent through the presenter.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.ExpressInfoPresenter;
import com.cyvenor.gamesdk.main.resp.ExpressInfoResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class ExpressInfoCallback extends WeakResultCallback<ExpressInfoResp, ExpressInfoPresenter> {

    public ExpressInfoCallback(@Nullable ExpressInfoPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<ExpressInfoResp> result) {
        // When getReference returns null, as it can for a null constructor argument, the result is
        // dropped and the presenter never hears of it.
        ExpressInfoPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
