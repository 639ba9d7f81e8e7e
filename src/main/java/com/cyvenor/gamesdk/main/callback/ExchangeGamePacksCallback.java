/*
 * Hands the result of a game-pack exchange request to a GamePacksPresenter as a Message with code
 * 2. GamePacksCallback sends its pack-list result to the same presenter type with code 1, so the
 * two codes keep the results apart.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.GamePacksPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeGamePacksResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class ExchangeGamePacksCallback extends WeakResultCallback<ExchangeGamePacksResp, GamePacksPresenter> {

    public ExchangeGamePacksCallback(@Nullable GamePacksPresenter gamePacksPresenter) {
        super(gamePacksPresenter);
    }

    @Override
    protected void handleResult(@NonNull Result<ExchangeGamePacksResp> result) {
        // getReference can yield null, for example when the constructor got a null presenter; the
        // result is then dropped and no message is sent.
        GamePacksPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(2);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
