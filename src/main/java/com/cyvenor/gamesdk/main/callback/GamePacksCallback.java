/*
 * Sends the game-pack list Result to GamePacksPresenter in a Message with code 1. This is the
 * counterpart of code 2, which ExchangeGamePacksCallback uses for exchange results on the same
 * presenter type.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.GamePacksPresenter;
import com.cyvenor.gamesdk.main.resp.GamePacksResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class GamePacksCallback extends WeakResultCallback<GamePacksResp, GamePacksPresenter> {

    public GamePacksCallback(@Nullable GamePacksPresenter reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<GamePacksResp> result) {
        // No presenter, no message: a null reference drops the result.
        GamePacksPresenter presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(1);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
