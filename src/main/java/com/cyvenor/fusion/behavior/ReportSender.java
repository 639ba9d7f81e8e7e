/*
 * Sends one behaviour record to the server through FusionApi.gatherGameBehavior, but only while
 * the current session reports an SDK login. Each send takes a sequence number from
 * OkHttpCallCanceler and registers it under the SDK data group before the request starts. The
 * record carries the app id, key and channel from MangoMiddleware, the session's user key and
 * value, and the caller's type as its level. report is the public entry: any Exception thrown
 * while building or sending is printed rather than passed to the caller.
 */
package com.cyvenor.fusion.behavior;

import android.os.Bundle;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.SessionAccessor;
import com.cyvenor.fusion.LoginInfo;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.ExtraInfo;
import com.cyvenor.fusion.network.response.EmptyResponse;

public class ReportSender {
    private static final String TAG = ReportSender.class.getSimpleName();

    /**
     * The single instance is created once, on the first getInstance call, through the JVM's
     * initialisation of this nested class.
     */
    private static class Holder {
        private static final ReportSender INSTANCE = new ReportSender();
    }

    public static ReportSender getInstance() {
        return Holder.INSTANCE;
    }

    private ReportSender() {
    }

    private void sendReport(int type) {
        final LoginInfo info = SessionAccessor.getSession();
        if (info.isSdkLogin()) {
            // Each of the three callbacks below removes this number again, so the entry is dropped
            // whatever the outcome of the request.
            int seq = OkHttpCallCanceler.getInstance().getSequenceNumber();
            OkHttpCallCanceler.getInstance().addSequenceNumber(seq, FusionApi.SDK_DATA_GROUP);

            ExtraInfo extra = new ExtraInfo();
            extra.setName(MangoMiddleware.getInstance().getAppId());
            extra.setValue(MangoMiddleware.getInstance().getAppKey());
            extra.setKey(MangoMiddleware.getInstance().getChannelId());
            extra.setType(StringUtils.filterString(info.getUkey(), ""));
            extra.setLevel(type);
            extra.setMessage(info.getAv());

            FusionApi.gatherGameBehavior(seq, extra, new ResponseCallback2<EmptyResponse>() {
                @Override
                public void onFailure(int seq, int code, String message, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                }

                @Override
                public void onSuccess(int seq, EmptyResponse response, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                }

                @Override
                public void onError(int seq, int code, String message, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                }
            });
        }
    }

    /**
     * RunningTimeStep calls this with type 1 when the session is certified.
     */
    public void report(int type) {
        try {
            sendReport(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
