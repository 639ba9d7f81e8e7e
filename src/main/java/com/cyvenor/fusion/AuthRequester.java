/*
 * Requests a user token from the configured token URL and turns every outcome into a LoginInfo
 * handed to Coordinator.onUserAuthorized. authorize calls cancelRequest for the token request
 * group and registers a fresh sequence number under that group. It then builds the request from
 * the SdkConfig and Coordinator state and sends it through FusionApi.queryExtension. Each of the
 * three callbacks first removes its sequence number, then builds a session from a TokenResponse,
 * PopupResponse or ErrorResponse, so every path makes exactly one onUserAuthorized call. Failure
 * bodies go to handleAuthResponse, which reads code, msg and an optional popup block from JSON.
 */
package com.cyvenor.fusion;

import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.RequestBuilder;
import com.cyvenor.fusion.network.response.PagedResponse;
import com.cyvenor.fusion.network.response.ErrorResponse;
import com.cyvenor.fusion.network.response.PopupResponse;
import com.cyvenor.fusion.network.response.TokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequester {
    private static final String TAG = AuthRequester.class.getSimpleName();


    public static void authorize(final SdkConfig config, String userId) {
        // The cancel comes first, so this request's own sequence number, registered just below, is
        // not yet in the group when cancelRequest runs.
        OkHttpCallCanceler.getInstance().cancelRequest(FusionApi.TOKEN_REQUEST_GROUP);
        int sn = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sn, FusionApi.TOKEN_REQUEST_GROUP);

        RequestBuilder builder = new RequestBuilder();
        builder.withAppId(config.getAppId())
                .withAppKey(config.getAppKey())
                .withChannelId(config.getChannelId())
                .withUserId(Cryptography.O00oo00o0Oo0(userId))
                .withVersionCode("" + Coordinator.versionCode())
                .withUserToken(Coordinator.getInstance().getUserToken())
                .withUrl(config.getTokenUrl())
                .withExtras((Bundle) null);

        FusionApi.queryExtension(sn, builder, new ResponseCallback2<PagedResponse>() {
            @Override
            public void onFailure(int sequenceNumber, int status, String content, Bundle extras) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                handleAuthResponse(status, content, extras);
            }

            @Override
            public void onSuccess(int sequenceNumber, PagedResponse response, Bundle extras) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                // A non-token response still ends as a session: its code and msg are copied into
                // an ErrorResponse, so Coordinator gets a LoginInfo on this path too.
                if (response instanceof TokenResponse) {
                    TokenResponse interim = (TokenResponse) response;
                    LoginInfo session = new LoginInfo(interim);
                    Coordinator.getInstance().onUserAuthorized(session);
                } else {
                    ErrorResponse interim = new ErrorResponse();
                    interim.setCode(response.getCode());
                    interim.setMsg(response.getMsg());
                    LoginInfo session = new LoginInfo(interim);
                    Coordinator.getInstance().onUserAuthorized(session);
                }
            }

            @Override
            public void onError(int sequenceNumber, int statusCode, String errorDetail, Bundle extras) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                Log.e(TAG, "# >>> [F] authorized failed: " + config.getTokenUrl() + " - " + errorDetail + "(" + statusCode + ")");

                // Unlike onFailure, the status code and detail text are used directly as code and
                // msg, with no JSON parsing.
                ErrorResponse interim = new ErrorResponse();
                interim.setCode(statusCode);
                interim.setMsg(errorDetail);
                LoginInfo session = new LoginInfo(interim);
                Coordinator.getInstance().onUserAuthorized(session);
            }
        });
    }

    private static void handleAuthResponse(int status, String content, Bundle extras) {
        // These defaults survive only when content is not valid JSON: code -1 and message
        // "business exception". Once parsing succeeds, a missing msg becomes an empty string
        // instead.
        int code = -1;
        String msg = "business exception";

        try {
            JSONObject json = new JSONObject(content);
            code = json.optInt("code", -1);
            msg = json.optString("msg", "");
            // Code 80000 carries a popup to show instead of a plain error.
            if (code == 80000) {
                // Code 80000 without a data object falls through to the plain error below, with
                // code 80000 and the parsed msg.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    PopupResponse interim = new PopupResponse();
                    interim.setTitle(data.optString("popupTitle", ""));
                    interim.setMessage(data.optString("popupMessage", ""));
                    interim.setCloseButtonText(data.optString("popupCloseButtonText", ""));

                    LoginInfo session = new LoginInfo(interim);
                    Coordinator.getInstance().onUserAuthorized(session);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ErrorResponse interim = new ErrorResponse();
        interim.setCode(code);
        interim.setMsg(msg);
        LoginInfo session = new LoginInfo(interim);
        Coordinator.getInstance().onUserAuthorized(session);
    }

}
