/*
 * Sends a real-name check through FusionApi and passes its outcome to a
 * CertificationVerifyCallback. Each call is tracked by a sequence number in OkHttpCallCanceler
 * under INIT_CONFIG_GROUP. It first cancels whatever that group has in flight, then registers its
 * own sequence. Every response path removes the sequence number before notifying the callback.
 */
package com.cyvenor.fusion.certification;

import android.os.Bundle;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.RequestData;
import com.cyvenor.fusion.network.response.CertificationEntity;

public class CertificationManager {
    private static final String TAG = CertificationManager.class.getSimpleName();

    public static void verifyCertification(String token, String phone, final CertificationVerifyCallback callback) {
        // Cancelling before registering means that at most the newest request in this group keeps
        // running, and a later call can cancel this one in turn.
        OkHttpCallCanceler.getInstance().cancelRequest(FusionApi.INIT_CONFIG_GROUP);
        int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, FusionApi.INIT_CONFIG_GROUP);

        // The request is filled from MangoMiddleware's app id, app key and channel id, plus the
        // token and the result of Cryptography.O00oo00o0Oo0 applied to the phone.
        RequestData requestData = new RequestData();
        requestData.setToken(MangoMiddleware.getInstance().getAppId());
        requestData.setSign(MangoMiddleware.getInstance().getAppKey());
        requestData.setNonce(MangoMiddleware.getInstance().getChannelId());
        requestData.setTimestamp(token);
        requestData.setVersion(Cryptography.O00oo00o0Oo0(phone));
        // Success maps to onFinish, API failure maps to onBusinessException, and error maps to
        // onError. A null callback is allowed; the sequence is still released.
        FusionApi.checkRealName(sequence, requestData, new ResponseCallback2<CertificationEntity>() {
            @Override
            public void onSuccess(int seq, CertificationEntity response, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                if (callback != null) {
                    callback.onFinish(response, extra);
                }
            }

            @Override
            public void onFailure(int seq, int errCode, String errMsg, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                if (callback != null) {
                    callback.onBusinessException(errCode, errMsg, extra);
                }
            }

            @Override
            public void onError(int seq, int errorCode, String errorMsg, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, extra);
                }
            }
        });
    }

}
