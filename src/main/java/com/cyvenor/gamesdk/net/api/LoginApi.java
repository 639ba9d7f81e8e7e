/*
 * Fetches the available login types and the latest announcement, mapping each JSON reply to a
 * typed response object. Both methods build a tagged GET request, pass it to the inherited
 * enqueue, and report through the nested LoginCallback interface: onSuccess with the parsed
 * object, or onError with the transport IOException or a NullPointerException for a missing or
 * unparsable body. Requests are skipped by no check, so a null callback still sends the request
 * but delivers nothing.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.main.resp.LoginModelResp;
import com.cyvenor.gamesdk.main.resp.NoticeResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginApi extends BaseApi {

    /**
     * Lists the two tags the fetch methods set on their requests, and getTags exposes the list to
     * BaseApi.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    private static LoginApi instance;

    private LoginApi() {

    }

    /**
     * Double-checked lazy initialization; at most one LoginApi exists even if threads race on the
     * first call.
     */
    public static LoginApi getInstance() {
        if (instance == null) {
            synchronized (LoginApi.class) {
                if (instance == null) {
                    instance = new LoginApi();
                }
            }
        }
        return instance;
    }

    static {
        tags.add("loginModel");
        tags.add("notice");
    }

    @Override
    protected ArrayList<Object> getTags() {
        return tags;
    }

    public void fetchLoginModel(final LoginCallback<LoginModelResp> callback) {
        String loginTypeListUrl = ApiUrls.LoginUrls.loginTypeListUrl;
        // Parsing and then calling toString adds no parameters; it still requires loginTypeListUrl
        // to be a valid http or https URL, because HttpUrl.parse returns null otherwise.
        String url = HttpUrl.parse(loginTypeListUrl).toString();

        Request request = new Request.Builder().url(url).get().tag("loginModel").build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // When callback is null, the body is neither read nor closed here, unlike the
                // address requests, which close it explicitly.
                if (null != callback) {
                    ResponseBody responseBody = response.body();
                    if (null == responseBody) {
                        callback.onError(new NullPointerException());
                        return;
                    }
                    // responseBody.string() reads and closes the body, and a null result from
                    // JsonParser is reported as a NullPointerException rather than a parse error.
                    LoginModelResp loginModelResp = JsonParser.parseJson(
                            responseBody.string(), LoginModelResp.class);
                    if (null != loginModelResp) {
                        callback.onSuccess(loginModelResp);
                    } else {
                        callback.onError(new NullPointerException());
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                if (null != callback) {
                    callback.onError(ioException);
                }
            }
        });
    }

    public void fetchNotice(final LoginCallback<NoticeResp> callback) {
        {
            // The announcement comes from the game group's placard endpoint, baseUrl +
            // "/game/sdk/placard/last", not from the login URLs.
            String noticeUrl = ApiUrls.GameUrls.placardLastUrl;
            String url = HttpUrl.parse(noticeUrl).toString();
            Request request = new Request.Builder().url(url).get().tag("notice").build();
            enqueue(request, new ResponseCallback() {
                @Override
                public void onComplete(Call call, Response response) throws IOException {
                    if (null != callback) {
                        ResponseBody responseBody = response.body();
                        if (null == responseBody) {
                            callback.onError(new NullPointerException());
                            return;
                        }

                        NoticeResp noticeResp = JsonParser.parseJson(
                                responseBody.string(), NoticeResp.class);
                        if (null != noticeResp) {
                            callback.onSuccess(noticeResp);
                        } else {
                            callback.onError(new NullPointerException());
                        }
                    }

                }

                @Override
                public void onFail(Call call, IOException ioException) {
                    if (null != callback) {
                        callback.onError(ioException);
                    }
                }
            });
        }
    }

    /**
     * Generic two-method callback used by both fetch methods; onSuccess never receives null, and
     * onError receives either the transport IOException or a NullPointerException.
     */
    public interface LoginCallback<T> {
        void onSuccess(@NonNull T t);

        void onError(Exception exception);
    }
}
