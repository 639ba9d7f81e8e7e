/*
 * Sends the mobile-code Result to LoginPresenter2 as a Message with code 3. This keeps it apart
 * from the code 4 logout message that LogoutCallback sends to the same presenter type.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;

public class MobileCodeCallback extends WeakResultCallback<MobileCodeResp, LoginPresenter2> {

    public MobileCodeCallback(@Nullable LoginPresenter2 reference) {
        super(reference);
    }

    @Override
    protected void handleResult(@NonNull Result<MobileCodeResp> result) {
        // A null presenter drops the result without sending anything.
        LoginPresenter2 presenter = getReference();
        if(presenter != null) {
            Message msg = presenter.obtainMessage(3);
            msg.obj = result;
            presenter.sendMessage(msg);
        }
    }
}
