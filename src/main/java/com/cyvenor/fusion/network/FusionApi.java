/*
 * Builds and sends the SDK's HTTP requests: a real-name check, init config, order creation, order
 * time, game-behaviour and online reports, custom data posts, extension queries, and a plain GET
 * with an optional Referer header. Most methods fill a map with device and app fields through
 * buildCommonParams, add request-specific fields, sign the map with signParams and POST it to a
 * URL from getApi, which joins the static baseUrl with a path, so setBaseUrl has to run before
 * those requests are built. Each send hands its okhttp Call to OkHttpCallCanceler under the
 * caller's group id, and cancelAllRequests cancels the eight predefined groups listed in
 * cancelGroups. Results come back through a request-specific CommonCallback whose listener routes
 * success, business errors and transport errors to onSuccess, onFailure and onError of an optional
 * ResponseCallback2, with the callback's sequence number and extra Bundle.
 */
package com.cyvenor.fusion.network;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.VersionInfo;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.DeviceUtils;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.OkHttpClient;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.okhttp.request.CommonRequest;
import com.cyvenor.fusion.common.okhttp.request.RequestParams;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.callback.CertificationCallback;
import com.cyvenor.fusion.network.callback.CreateOrderCallback;
import com.cyvenor.fusion.network.callback.CustomDataCallback;
import com.cyvenor.fusion.network.callback.ExtensionCallback;
import com.cyvenor.fusion.network.callback.GameBehaviorCallback;
import com.cyvenor.fusion.network.callback.InitConfigCallback;
import com.cyvenor.fusion.network.callback.OnlineCallback;
import com.cyvenor.fusion.network.callback.OrderTimeCallback;
import com.cyvenor.fusion.network.callback.RefererGetCallback;
import com.cyvenor.fusion.network.request.ChannelInfo;
import com.cyvenor.fusion.network.request.ExtendedQueryParams;
import com.cyvenor.fusion.network.request.ExtraInfo;
import com.cyvenor.fusion.network.request.PaymentInfo;
import com.cyvenor.fusion.network.request.RefererGetRequest;
import com.cyvenor.fusion.network.request.ReportInfo;
import com.cyvenor.fusion.network.request.RequestBuilder;
import com.cyvenor.fusion.network.request.RequestData;
import com.cyvenor.fusion.network.request.TimedInfo;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.DetailResponse;
import com.cyvenor.fusion.network.response.DurationResponse;
import com.cyvenor.fusion.network.response.EmptyResponse;
import com.cyvenor.fusion.network.response.ExtendedPagedResponse;
import com.cyvenor.fusion.network.response.PagedResponse;
import com.cyvenor.fusion.network.response.SimpleResponse;
import com.cyvenor.fusion.network.response.TextResponse;
import com.cyvenor.fusion.network.response.TimedResponse;
import com.cyvenor.fusion.utils.CryptoHelper;
import com.cyvenor.fusion.utils.DeviceIdManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;

/**
 * Every member is static; the only shared mutable state is baseUrl and the cancelGroups list, so
 * one configuration applies to all callers in the process.
 */
public class FusionApi {
    private static final String TAG = FusionApi.class.getSimpleName();
    /**
     * Starts empty, so until setBaseUrl runs getApi returns just "/" plus the path; with a base of
     * "X", getApi("fusion/sdk/order/create") gives "X/fusion/sdk/order/create".
     */
    private static String baseUrl = "";
    /**
     * Group ids that cancelAllRequests walks; it is filled once in the static block and not
     * changed afterwards in this class.
     */
    private static final LinkedList<Integer> cancelGroups = new LinkedList<>();
    /**
     * Each constant holds the id that OkHttpCallCanceler's getGroup returned during class
     * initialisation, taken in declaration order from REAL_NAME_GROUP down to TOKEN_REQUEST_GROUP.
     */
    public static final int REAL_NAME_GROUP = OkHttpCallCanceler.getInstance().getGroup();  //实名认证
    public static final int INIT_CONFIG_GROUP = OkHttpCallCanceler.getInstance().getGroup();   //初始化信息
    public static final int REFERER_GET_GROUP = OkHttpCallCanceler.getInstance().getGroup();
    public static final int ORDER_CREATE_GROUP = OkHttpCallCanceler.getInstance().getGroup();
    public static final int GAME_BEHAVIOR_GROUP = OkHttpCallCanceler.getInstance().getGroup();
    public static final int SDK_DATA_GROUP = OkHttpCallCanceler.getInstance().getGroup();
    public static final int ONLINE_GROUP = OkHttpCallCanceler.getInstance().getGroup();
    public static final int TOKEN_REQUEST_GROUP = OkHttpCallCanceler.getInstance().getGroup();

    static {
        // The static block runs after the field initialisers above it because Java initialises
        // statics in textual order, so every constant already holds its id when it is added here.
        cancelGroups.add(REAL_NAME_GROUP);
        cancelGroups.add(INIT_CONFIG_GROUP);
        cancelGroups.add(REFERER_GET_GROUP);
        cancelGroups.add(ORDER_CREATE_GROUP);
        cancelGroups.add(GAME_BEHAVIOR_GROUP);
        cancelGroups.add(SDK_DATA_GROUP);
        cancelGroups.add(ONLINE_GROUP);
        cancelGroups.add(TOKEN_REQUEST_GROUP);
    }

    // 按键名排序拼接 key=value&,追加密钥后生成小写签名
    private static String signParams(HashMap<String, String> params, String key, String version) {
        // Keys are copied to an array and sorted by String natural order, so the signed text does
        // not depend on HashMap iteration order; for {b=2, a=1} with key "key=K" the text is
        // "a=1&b=2&key=K".
        Object[] keySet = params.keySet().toArray();
        Arrays.sort(keySet);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keySet.length; i++) {
            // Each pair ends with "&", so the key string appended next follows the last pair
            // directly; a null value is appended by StringBuilder as the text "null".
            builder.append(keySet[i]).append("=").append(params.get(keySet[i])).append("&");
        }
        // Callers always pass "key=" plus a per-request value here, and they compute sign before
        // putting it, so "sign" itself is never part of the signed text.
        builder.append(key);
        // The joined text goes through CryptoHelper.decrypt and the result is lowercased;
        // TextUtils.isEmpty treats both null and "" as empty, so either yields an empty signature
        // instead of an exception.
        String md5 = CryptoHelper.decrypt(builder.toString());
        if (!TextUtils.isEmpty(md5)) {
            return md5.toLowerCase();
        }
        return "";
    }

    /**
     * Only the eight predefined groups are cancelled; calls that a caller associated with any
     * other group id passed into the request methods are left running.
     */
    public static void cancelAllRequests() {
        for (Integer group : cancelGroups) {
            OkHttpCallCanceler.getInstance().cancelRequest(group);
        }
    }

    /**
     * 实名认证
     */
    public static void checkRealName(final int group, RequestData requestData, final ResponseCallback2<CertificationEntity> responseCallback) {
        // The URL is resolved when the method runs, so it uses whatever baseUrl holds at that
        // moment.
        String url = getApi("fusion/sdk/user/checkRealName");
        HashMap<String, String> params = new HashMap<>();
        // Common fields go in first, so the request-specific puts that follow would replace any
        // common field with the same key.
        buildCommonParams(params);
        // Appending "" turns the value into a String; a null value becomes the text "null", which
        // is then both sent and signed.
        params.put("appId", requestData.getToken() + "");
        params.put("channelId", requestData.getNonce() + "");
        params.put("ukey", StringUtils.filterString(requestData.getTimestamp(), ""));
        params.put("extension", StringUtils.filterString(requestData.getVersion(), ""));
        // Signing comes after every other field is in place, so the signature covers all of them;
        // the secret appended is requestData.getSign().
        params.put("sign", signParams(params, "key=" + requestData.getSign(), "") + "");
        // send takes the request, a hook that receives the created Call, and the callback that
        // parses and dispatches the result.
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        // Linking the Call to the group is what lets
                        // OkHttpCallCanceler.cancelRequest(group) stop this request later,
                        // including through cancelAllRequests when group is a predefined one.
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new CertificationCallback(group, requestData.getExtras(),
                        new DisposeDataHandle(new DisposeDataListener() {
                            // The typed helpers below receive the callback already cast, so they
                            // can read its sequence number and extra and pass them to the caller.
                            public void notifySuccess(CertificationCallback callback, CertificationEntity response) {
                                // A null responseCallback is allowed; in that case the result is
                                // dropped silently.
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(CertificationCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            // Transport problems carry an OkHttpException, whose code and message
                            // are forwarded through onError rather than onFailure.
                            public void notifyFailure(CertificationCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            // Business errors reported by the callback map to the caller's
                            // onFailure, keeping them apart from transport errors.
                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((CertificationCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((CertificationCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                // The cast assumes CertificationCallback delivers a
                                // CertificationEntity; any other object here would throw
                                // ClassCastException inside the callback.
                                notifySuccess((CertificationCallback) callback, (CertificationEntity) response);
                            }
                        }))
        );
    }

    /**
     * 初始化信息
     */
    public static void initConfig(final int group, ChannelInfo channelInfo, final ResponseCallback2<TimedResponse> responseCallback) {
        // Signed with channelInfo.getChannelName() as the secret, after appId and channelId are
        // filled from the channel id and type.
        String url = getApi("fusion/sdk/init/config");
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", channelInfo.getChannelId() + "");
        params.put("channelId", channelInfo.getChannelType() + "");
        params.put("sign", signParams(params, "key=" + channelInfo.getChannelName(), "") + "");
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new InitConfigCallback(group, null,
                        new DisposeDataHandle(new DisposeDataListener() {
                            // InitConfigCallback was constructed with a null extra, so no caller
                            // Bundle is attached to this request's results.
                            public void notifySuccess(InitConfigCallback callback, TimedResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(InitConfigCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(InitConfigCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((InitConfigCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((InitConfigCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                // The response is cast to TimedResponse, the type this method's
                                // ResponseCallback2 is declared for.
                                notifySuccess((InitConfigCallback) callback, (TimedResponse) response);
                            }
                        }))
        );
    }

    /**
     * 通用请求
     */
    public static void requestGetWithReferer(final int group, RefererGetRequest refererRequest, final ResponseCallback2<TextResponse> responseCallback) {
        // The URL is used exactly as given: it does not pass through getApi, and this request gets
        // no common fields and no signature.
        String url = refererRequest.getUrl();
        HashMap<String, String> headers = new HashMap<>();
        // The Referer header is added only for a non-empty value; TextUtils.isEmpty also treats
        // null as empty.
        if (!TextUtils.isEmpty(refererRequest.getReferer())) {
            headers.put("Referer", refererRequest.getReferer());
        }
        // The query map stays empty, so any query string has to be already part of the URL.
        HashMap<String, String> urlParams = new HashMap<>();
        // Exceptions thrown synchronously while building or sending the request are only printed;
        // in that case responseCallback receives no call at all.
        try {
            OkHttpClient.send(
                    CommonRequest.createGetRequest(url, headers, new RequestParams(urlParams)),
                    new OkHttpClient.IOkHttpClient() {
                        @Override
                        public void onNewCall(Call call) {
                            OkHttpCallCanceler.getInstance().associationCall(group, call);
                        }
                    },
                    new RefererGetCallback(group, refererRequest.getExtra(),
                            new DisposeDataHandle(new DisposeDataListener() {
                                public void notifySuccess(RefererGetCallback callback, TextResponse response) {
                                    if (responseCallback != null)
                                        responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                                }

                                public void notifyFailure(RefererGetCallback callback, int errorCode, String message) {
                                    if (responseCallback != null)
                                        responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                                }

                                public void notifyFailure(RefererGetCallback callback, OkHttpException e) {
                                    if (responseCallback != null)
                                        responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                                }

                                // Business errors for this request are reported through
                                // onFailure, and transport errors through onError.
                                @Override
                                public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                    notifyFailure((RefererGetCallback) callback, errorCode, message);
                                }

                                @Override
                                public void onFailure(CommonCallback callback, OkHttpException e) {
                                    notifyFailure((RefererGetCallback) callback, e);
                                }

                                @Override
                                public void onSuccess(CommonCallback callback, Object response) {
                                    notifySuccess((RefererGetCallback) callback, (TextResponse) response);
                                }
                            }))
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建中台订单
     */
    public static void createOrder(final int group, PaymentInfo paymentInfo, final ResponseCallback2<DetailResponse> responseCallback) {
        // Order creation fills many fields from PaymentInfo, then swaps the common timestamp for a
        // payment value before signing.
        String url = getApi("fusion/sdk/order/create");
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", paymentInfo.getOrderId() + "");
        params.put("channelId", paymentInfo.getProductName() + "");
        params.put("cpOrderId", paymentInfo.getTransactionId() + "");
        params.put("ukey", StringUtils.filterString(paymentInfo.getPayChannel(), ""));
        params.put("currency", paymentInfo.getCurrency() + "");
        params.put("extension", paymentInfo.getStatus() + "");
        params.put("money", paymentInfo.getDiscount() + "");
        params.put("roleId", paymentInfo.getPayMethod() + "");
        params.put("roleName", paymentInfo.getDescription() + "");
        // This value is stored without the "" conversion, so a null stays null in the map, while
        // signParams still renders it as "null" in the signed text.
        params.put("roleLevel", paymentInfo.getCallbackUrl());
        params.put("serverId", paymentInfo.getNotifyUrl() + "");
        params.put("serverName", paymentInfo.getReturnUrl() + "");
        params.put("productId", paymentInfo.getSellerId() + "");
        params.put("productType", StringUtils.filterString(paymentInfo.getRemark(), ""));
        params.put("productName", paymentInfo.getVoucher() + "");
        params.put("productDesc", paymentInfo.getCouponCode() + "");
        params.put("notifyUrl", paymentInfo.getBuyerId() + "");
        // Also stored without conversion, so a null error message is kept as a null map value.
        params.put("signParam", paymentInfo.getErrorMessage());
        // buildCommonParams always puts "time", so this branch always runs and the sent and signed
        // time is paymentInfo.getAmount() instead of the server-adjusted timestamp.
        if (params.containsKey("time")) {
            params.remove("time");
            params.put("time", paymentInfo.getAmount() + "");
        }
        // Signing happens after the time replacement, so the signature covers the substituted
        // value; the secret is paymentInfo.getProductId().
        params.put("sign", signParams(params, "key=" + paymentInfo.getProductId(), "") + "");
        // This Bundle carries the pay channel under a fixed key; it is handed to
        // CreateOrderCallback and comes back through getExtra with every success or failure.
        Bundle extra = new Bundle();
        extra.putString("4d794d22aa2eae108c045d9fbcb1de0e", paymentInfo.getPayChannel());
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        // As in the other requests, the Call is linked to the caller's group so it
                        // can be cancelled through OkHttpCallCanceler.
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new CreateOrderCallback(group, extra,
                        new DisposeDataHandle(new DisposeDataListener() {
                            public void notifySuccess(CreateOrderCallback callback, DetailResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(CreateOrderCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(CreateOrderCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((CreateOrderCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((CreateOrderCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                // The cast to DetailResponse matches the type the caller's
                                // ResponseCallback2 expects.
                                notifySuccess((CreateOrderCallback) callback, (DetailResponse) response);
                            }
                        }))
        );
    }

    /**
     * 采集游戏行为
     */
    public static void gatherGameBehavior(final int group, ExtraInfo extraInfo, final ResponseCallback2<EmptyResponse> responseCallback) {
        // Reports a behaviour event, sending level as "bt" and message as "av" on top of the
        // common fields.
        String url = getApi("fusion/sdk/gather/gameBehavior");
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", extraInfo.getName() + "");
        params.put("channelId", extraInfo.getKey() + "");
        params.put("ukey", StringUtils.filterString(extraInfo.getType(), ""));
        params.put("bt", extraInfo.getLevel() + "");
        params.put("av", StringUtils.filterString(extraInfo.getMessage(), ""));
        // A fresh Bundle is set before the callback is built, so the callback gets an empty Bundle
        // and any extras previously held by extraInfo are replaced.
        extraInfo.setExtras(new Bundle());
        // The secret for this signature is extraInfo.getValue().
        params.put("sign", signParams(params, "key=" + extraInfo.getValue(), "") + "");
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new GameBehaviorCallback(group, extraInfo.getExtras(),
                        new DisposeDataHandle(new DisposeDataListener() {
                            public void notifySuccess(GameBehaviorCallback callback, EmptyResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(GameBehaviorCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(GameBehaviorCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((GameBehaviorCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((GameBehaviorCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                // EmptyResponse is still passed to onSuccess, so callers are told
                                // the request completed even though no data is expected.
                                notifySuccess((GameBehaviorCallback) callback, (EmptyResponse) response);
                            }
                        }))
        );
    }

    /**
     * 数据采集
     */
    public static void postCustomData(final int group, ExtendedQueryParams extendedQueryParams, final ResponseCallback2<SimpleResponse> responseCallback) {
        // The target URL comes from the argument's getAppId() rather than from getApi, so baseUrl
        // does not apply here.
        String url = extendedQueryParams.getAppId();
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", extendedQueryParams.getUserId() + "");
        params.put("channelId", extendedQueryParams.getSessionId() + "");
        // copyTo runs after the fixed fields and before signing, so whatever it adds to params is
        // sent and covered by the signature.
        extendedQueryParams.copyTo(params);
        // The extras are reset to a new Bundle here, so the callback below receives an empty
        // Bundle.
        extendedQueryParams.setExtras(new Bundle());
        // The secret for this signature is extendedQueryParams.getDeviceId().
        params.put("sign", signParams(params, "key=" + extendedQueryParams.getDeviceId(), "") + "");
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new CustomDataCallback(group, extendedQueryParams.getExtras(),
                        new DisposeDataHandle(new DisposeDataListener() {
                            public void notifySuccess(CustomDataCallback callback, SimpleResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(CustomDataCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(CustomDataCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((CustomDataCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((CustomDataCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                notifySuccess((CustomDataCallback) callback, (SimpleResponse) response);
                            }
                        }))
        );
    }

    /**
     * 上报当前在线玩家信息
     */
    public static void reportOnline(final int group, TimedInfo timedInfo, final ResponseCallback2<ExtendedPagedResponse> responseCallback) {
        // Reports online status with the tag as "ukey" and the hint as "av", signed with
        // timedInfo.getTitle() as the secret.
        String url = getApi("fusion/sdk/gather/online");
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", timedInfo.getId() + "");
        params.put("channelId", timedInfo.getUrl() + "");
        params.put("ukey", StringUtils.filterString(timedInfo.getTag(), ""));
        params.put("av", StringUtils.filterString(timedInfo.getHint(), ""));
        params.put("sign", signParams(params, "key=" + timedInfo.getTitle(), "") + "");
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new OnlineCallback(group, timedInfo.getExtras(),
                        new DisposeDataHandle(new DisposeDataListener() {
                            public void notifySuccess(OnlineCallback callback, ExtendedPagedResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(OnlineCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(OnlineCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((OnlineCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((OnlineCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                notifySuccess((OnlineCallback) callback, (ExtendedPagedResponse) response);
                            }
                        }))
        );
    }

    /**
     * 获取服务器订单时间
     */
    public static void getOrderTime(final int group, ReportInfo reportInfo, final ResponseCallback2<DurationResponse> responseCallback) {
        // Sends only the common fields plus appId and channelId, so the server sees the device's
        // server-adjusted time from buildCommonParams.
        String url = getApi("fusion/sdk/order/getTime");
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", reportInfo.getEventName() + "");
        params.put("channelId", reportInfo.getEventSource() + "");
        params.put("sign", signParams(params, "key=" + reportInfo.getEventValue(), "") + "");
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, new RequestParams(params)),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new OrderTimeCallback(group, null,
                        new DisposeDataHandle(new DisposeDataListener() {
                            public void notifySuccess(OrderTimeCallback callback, DurationResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(OrderTimeCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(OrderTimeCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((OrderTimeCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((OrderTimeCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                notifySuccess((OrderTimeCallback) callback, (DurationResponse) response);
                            }
                        }))
        );
    }

    /**
     * 查询扩展信息
     */
    public static void queryExtension(final int group, RequestBuilder requestBuilder, final ResponseCallback2<PagedResponse> responseCallback) {
        // The target URL comes from requestBuilder.getPlatform() rather than getApi, so baseUrl
        // does not apply.
        String url = requestBuilder.getPlatform();
        HashMap<String, String> params = new HashMap<>();
        buildCommonParams(params);
        params.put("appId", requestBuilder.getAppId() + "");
        params.put("channelId", requestBuilder.getDeviceId() + "");
        params.put("extension", requestBuilder.getSessionId() + "");
        // The secret for this signature is requestBuilder.getUserId(), appended after the sorted
        // fields.
        params.put("sign", signParams(params, "key=" + requestBuilder.getUserId(), "") + "");
        RequestParams requestParams = new RequestParams(params);
        OkHttpClient.send(
                CommonRequest.createPostRequest(url, requestParams),
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                },
                new ExtensionCallback(group, requestBuilder.getExtras(),
                        new DisposeDataHandle(new DisposeDataListener() {
                            public void notifySuccess(ExtensionCallback callback, PagedResponse response) {
                                if (responseCallback != null)
                                    responseCallback.onSuccess(callback.getSequenceNumber(), response, callback.getExtra());
                            }

                            public void notifyFailure(ExtensionCallback callback, int errorCode, String message) {
                                if (responseCallback != null)
                                    responseCallback.onFailure(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                            }

                            public void notifyFailure(ExtensionCallback callback, OkHttpException e) {
                                if (responseCallback != null)
                                    responseCallback.onError(callback.getSequenceNumber(), e.getOkHttpCode(), e.getOkHttpMessage(), callback.getExtra());
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                                notifyFailure((ExtensionCallback) callback, errorCode, message);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException e) {
                                notifyFailure((ExtensionCallback) callback, e);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                notifySuccess((ExtensionCallback) callback, (PagedResponse) response);
                            }
                        }))
        );
    }

    /**
     * 填充公共请求参数
     */
    private static void buildCommonParams(Map<String, String> params) {
        // Every field is overwritten on each call, and callers add their own fields afterwards, so
        // a caller's put with the same key takes precedence.
        params.put("widevineId", DeviceIdManager.getInstance().getWidevineId());
        params.put("pseudoId", DeviceIdManager.getInstance().getPseudoId());
        params.put("platform", "1");  //1是安卓
        params.put("carrierCode", DeviceUtils.getSimOperator());
        params.put("jbk", DeviceUtils.isDeviceRooted() ? "1" : "0");
        // This field is always sent as an empty string.
        params.put("did", "");
        params.put("tz", DeviceUtils.getTimeZone());
        params.put("lang", DeviceUtils.getLanguage());
        // Width and height are read from the application context that ContextProvider supplies,
        // then converted to strings.
        params.put("width", DeviceUtils.getWidth(ContextProvider.getApplicationContext()) + "");
        params.put("height", DeviceUtils.getHeight(ContextProvider.getApplicationContext()) + "");
        // The fixed MAC value is the default given to filterString for this field.
        params.put("mac", StringUtils.filterString(DeviceUtils.getMacAddress(), "02:00:00:00:00:00"));
        params.put("net", DeviceUtils.getNetworkType() + "");
        params.put("model", DeviceUtils.getModel());
        params.put("os", "1"); //系统为安卓
        params.put("osver", DeviceUtils.getOSVersion());
        // The Android API level of the running device, sent as a decimal string.
        params.put("apil", Build.VERSION.SDK_INT + "");
        // Both idfa and idfv carry the same value from DeviceIdManager.getOaid().
        params.put("idfa", DeviceIdManager.getInstance().getOaid());
        params.put("idfv", DeviceIdManager.getInstance().getOaid());
        params.put("imei", DeviceIdManager.getInstance().getUniqueId(ContextProvider.getApplicationContext()));
        params.put("ip", StringUtils.filterString(NetworkUtils.getIPAddress(), ""));
        // Uses the one-argument form of filterString, unlike the other fields that pass an
        // explicit default.
        params.put("wifi", StringUtils.filterString(DeviceUtils.getWifiName()));
        //填写机器品牌和厂商
        params.put("brand", DeviceUtils.getBrand());
        params.put("factory", DeviceUtils.getManufacturer());
        params.put("androidId", DeviceIdManager.getInstance().getAndroidId());
        //填写sdk版本
        params.put("sdkVersion", MangoMiddleware.getInstance().getPlatformSdkVersionName());
        //app版本
        String verName = ContextProvider.getVersionName();
        params.put("appVersion", verName);
        String majorVersionName = VersionInfo.getVersionName();
        params.put("fusionVersion", majorVersionName);
        // Time comes from CurrentServerTimestamp's calculation; createOrder replaces this entry,
        // while every other signed request sends it as computed here.
        params.put("time", CurrentServerTimestamp.getInstance().calcCurrentServerTimestamp() + "");
    }

    /**
     * A slash is always appended, so a base that already ends in "/" yields a double slash before
     * the path.
     */
    private static String getBaseUrl() {
        return baseUrl + "/";
    }

    /**
     * Concatenates base, slash and path at call time; it does not validate either part.
     */
    @KeepIt
    public static String getApi(String api) {
        return getBaseUrl() + api;
    }

    @KeepIt
    public static void setBaseUrl(String baseUrl) {
        FusionApi.baseUrl = baseUrl;
    }
}
