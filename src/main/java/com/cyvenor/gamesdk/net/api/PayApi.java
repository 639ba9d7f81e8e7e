/*
 * Client for the SDK's payment endpoints, built as a lazily created singleton. Each method builds
 * a GET request or a JSON POST request, tags it with a fixed string and enqueues it on the client
 * inherited from BaseApi. Each handler reads the whole body as a string and reports a missing or
 * empty result as a NullPointerException; the coupon lookup rejects only null. Otherwise it parses
 * the string with JsonParser into the endpoint's response type and passes the result to the
 * caller's callback. The IOException from onFail goes to onError, and the static tag list lets
 * cancelAllRequests cancel these requests by name.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.callback.WxH5PayResultHandler;
import com.cyvenor.gamesdk.main.callback.UsableCouponsHandler;
import com.cyvenor.gamesdk.main.callback.DiscountCheckHandler;
import com.cyvenor.gamesdk.main.callback.OrderRecordCallback;
import com.cyvenor.gamesdk.main.callback.PayModeCallback;
import com.cyvenor.gamesdk.main.callback.CostLimitCheckHandler;
import com.cyvenor.gamesdk.main.resp.CostLimitCheckResp;
import com.cyvenor.gamesdk.main.resp.DiscountCheckResp;
import com.cyvenor.gamesdk.main.resp.OrderRecordResp;
import com.cyvenor.gamesdk.main.resp.PayModeResp;
import com.cyvenor.gamesdk.main.resp.PayOrderResp;
import com.cyvenor.gamesdk.main.resp.UsableCouponsResp;
import com.cyvenor.gamesdk.main.resp.WxH5PayResultResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PayApi extends BaseApi {

    private static PayApi instance;
    /**
     * Static, so it is shared, and filled once in the static block. Each string must equal the tag
     * that a method sets on its Request, or cancelAllRequests will not reach that call.
     */
    private static final ArrayList<Object> requestTags = new ArrayList<>();

    private PayApi() {
    }

    @Override
    protected ArrayList<Object> getTags() {
        // Returns the static list itself rather than a copy.
        return requestTags;
    }

    public static PayApi getInstance() {
        // Double-checked creation. The unlocked check avoids locking after the first call, and the
        // second check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (null == instance) {
            synchronized (PayApi.class) {
                if (null == instance) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    static {
        // Registered once when the class is loaded, before any instance exists.
        requestTags.add("requestCouponList");
        requestTags.add("requestPayModeList");
        requestTags.add("createAliPayOrder");
        requestTags.add("createWxPayOrder");
        requestTags.add("queryPayResult");
        requestTags.add("queryOrderRecordList");
        requestTags.add("costLimitCheck");
        requestTags.add("discountCheck");
    }

    /**
     * 获取支付方式列表
     */
    public void requestPayModeList(@NonNull PayModeCallback callback) {
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, so the
        // configured URL must be well formed or this line throws.
        String url = HttpUrl.parse(ApiUrls.GameUrls.payListUrl)
                .toString();
        // The tag must match an entry in requestTags. If one is renamed without the other, this
        // request falls outside cancelAllRequests.
        Request request = new Request.Builder()
                .url(url)
                .tag("requestPayModeList")
                .get()
                .build();
        // enqueue returns at once, and the anonymous callback gets the result later.
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // The HTTP status code is not examined, so any response with a non-empty body is
                // parsed, whatever its status.
                ResponseBody body = response.body();
                if (body == null) {
                    callback.onError(new NullPointerException());
                } else {
                    // string() reads the entire body into memory and can be called only once for
                    // each response body.
                    String result = body.string();
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(new NullPointerException());
                    } else {
                        // The parsed object goes to onResponse as it is, and none of its fields
                        // are checked here.
                        PayModeResp targetResult = JsonParser.parseJson(result, PayModeResp.class);
                        callback.onResponse(targetResult);
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 查询可使用的优惠券
     */
    public void requestCouponList(String unionId, int pay, UsableCouponsHandler callback) {
        // Example: unionId "u1" and pay 600 append unionId=u1&payable=600 to the coupon URL's
        // query. HttpUrl.Builder percent-encodes the values, and the builder's toString renders
        // the final URL.
        String url = HttpUrl.parse(ApiUrls.CouponUrls.usableUrl)
                .newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("payable", String.valueOf(pay))
                .toString();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("requestCouponList")
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // Here callback is not annotated @NonNull, so both handlers return quietly when it
                // is null.
                if (null == callback) {
                    return;
                }
                ResponseBody body = response.body();
                if (null == body) {
                    callback.onError(new NullPointerException());
                } else {
                    String result = body.string();
                    // Only a null string counts as an error here, so an empty body still goes to
                    // the parser. The other methods test with TextUtils.isEmpty instead.
                    if (null == result) {
                        callback.onError(new NullPointerException());
                    } else {
                        UsableCouponsResp targetResult = JsonParser.parseJson(result
                                , UsableCouponsResp.class);
                        callback.onResponse(targetResult);
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                if (null != callback) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 检测限额
     */
    public void checkCostLimit(String account, int pay
            , @NonNull CostLimitCheckHandler callback) {
        // The account is sent as uuid and pay is sent as amount. For example, account "a1" with
        // pay 100 gives uuid=a1&amount=100.
        String url = HttpUrl.parse(ApiUrls.GameUrls.limitCheckUrl)
                .newBuilder()
                .addQueryParameter("uuid", account)
                .addQueryParameter("amount", String.valueOf(pay))
                .toString();
        Request request = new Request.Builder()
                .url(url)
                .tag("costLimitCheck")
                .get()
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (null == body) {
                    callback.onError(new NullPointerException());
                } else {
                    String result = body.string();
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(new NullPointerException());
                    } else {
                        CostLimitCheckResp resp = JsonParser.parseJson(result, CostLimitCheckResp.class);
                        callback.onResponse(resp);
                    }
                }
            }

            @Override
            protected void onFail(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 查询订单列表
     */
    public void queryOrderRecords(String unionId, int page, @NonNull OrderRecordCallback callback) {
        String _unionId = unionId;
        int _page = page;
        // The page size is fixed at 15 and callers cannot change it. Page 2 sends the unionId,
        // page=2 and pageSize=15.
        String url = HttpUrl.parse(ApiUrls.PaymentUrls.payRecordUrl)
                .newBuilder()
                .addQueryParameter("unionId", _unionId)
                .addQueryParameter("page", String.valueOf(_page))
                .addQueryParameter("pageSize", String.valueOf(15))
                .toString();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("queryOrderRecordList")
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (null == body) {
                    callback.onError(new NullPointerException());
                } else {
                    String result = body.string();
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(new NullPointerException());
                    } else {
                        OrderRecordResp resp = JsonParser.parseJson(result, OrderRecordResp.class);
                        callback.onResponse(resp);
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 查询微信支付结果
     */
    public void queryPayResult(@NonNull String orderId, @Nullable String transactionId
            , @NonNull WxH5PayResultHandler callback) {
        // transactionId may be null and is passed straight to addQueryParameter, which accepts a
        // null value and adds the parameter name with no value.
        String url = HttpUrl.parse(ApiUrls.PaymentUrls.orderStatusUrl)
                .newBuilder()
                .addQueryParameter("orderId", orderId)
                .addQueryParameter("transactionId", transactionId)
                .toString();
        // GET request tagged queryPayResult, which appears in requestTags.
        Request request = new Request.Builder()
                .url(url)
                .get()
                .tag("queryPayResult")
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (null == body) {
                    callback.onError(new NullPointerException());
                } else {
                    String result = body.string();
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(new NullPointerException());
                    } else {
                        WxH5PayResultResp resp = JsonParser.parseJson(result, WxH5PayResultResp.class);
                        callback.onResponse(resp);
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }


    /**
     * 检测优惠信息
     */
    public void checkDiscount(@NonNull String uuid, @NonNull String unionId
            , @Nullable String account, @Nullable String parameters, @NonNull String productId
            , @NonNull String productName, int pay, int amount
            , @Nullable String serverId, @Nullable String serverName, @Nullable String roleId
            , @Nullable String roleName, @Nullable String roleLevel, @Nullable String attach
            , @NonNull DiscountCheckHandler callback) {
        // All fields go into one map that is posted as a single body. Its content type comes from
        // mediaType(), which PayApi does not override, so it is application/json.
        Map<String, Object> bodyMap = new HashMap<>();
        // channelId is always the constant "game". gameId is read from AppIdCache on each call.
        bodyMap.put("channelId", "game");
        bodyMap.put("gameId", AppIdCache.getInstance().getAppId());
        bodyMap.put("uuid", uuid);
        bodyMap.put("unionId", unionId);
        // account and the server and role fields go through StringUtils.filterString with "" as
        // the second argument, but attach is stored exactly as given.
        bodyMap.put("account", StringUtils.filterString(account, ""));
        bodyMap.put("productId", productId);
        bodyMap.put("productName", productName);
        // pay and amount are stored as Integer values under two separate keys, payable and amount.
        bodyMap.put("payable", pay);
        bodyMap.put("amount", amount);
        bodyMap.put("serverId", StringUtils.filterString(serverId, ""));
        bodyMap.put("serverName", StringUtils.filterString(serverName, ""));
        bodyMap.put("roleId", StringUtils.filterString(roleId, ""));
        bodyMap.put("roleName", StringUtils.filterString(roleName, ""));
        bodyMap.put("roleLevel", StringUtils.filterString(roleLevel, ""));
        bodyMap.put("attach", attach);
        // ocv is read from ImgoAnalysisManager on each call and sent along with the other fields.
        bodyMap.put("ocv", ImgoAnalysisManager.getInstance().getOCV());

        // Unlike the GET methods, the URL constant goes straight to Request.Builder.url rather
        // than through HttpUrl.parse, so an invalid value makes this builder throw.
        Request request = new Request.Builder()
                .url(ApiUrls.GameUrls.discountCheckUrl)
                .post(toRequestBody(bodyMap))
                .tag("discountCheck")
                .build();

        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (null == body) {
                    callback.onError(new NullPointerException());
                } else {
                    String result = body.string();
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(new NullPointerException());
                    } else {
                        DiscountCheckResp resp = JsonParser.parseJson(result, DiscountCheckResp.class);
                        callback.onResponse(resp);
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 微信下单
     */
    public void createWxPayOrder(@Nullable String type, @NonNull String uuid
            , @NonNull String unionId, @Nullable String account, @Nullable String parameters
            , @NonNull String productId, @NonNull String productName, int pay, int amount
            , @Nullable String couponId, @Nullable String serverId, @Nullable String serverName, @Nullable String roleId
            , @Nullable String roleName, @Nullable String roleLevel, @Nullable String attach
            , @NonNull WeakResultCallback callback) {
        // Builds the same fields as checkDiscount plus type and couponId, and posts them to the
        // create-order URL.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("channelId", "game");
        bodyMap.put("gameId", AppIdCache.getInstance().getAppId());
        // type and couponId are stored as given, like attach, so their null values reach
        // JsonParser unchanged.
        bodyMap.put("type", type);
        bodyMap.put("uuid", uuid);
        bodyMap.put("unionId", unionId);
        bodyMap.put("account", StringUtils.filterString(account, ""));
        bodyMap.put("productId", productId);
        bodyMap.put("productName", productName);
        bodyMap.put("couponId", couponId);
        bodyMap.put("payable", pay);
        bodyMap.put("amount", amount);
        bodyMap.put("serverId", StringUtils.filterString(serverId, ""));
        bodyMap.put("serverName", StringUtils.filterString(serverName, ""));
        bodyMap.put("roleId", StringUtils.filterString(roleId, ""));
        bodyMap.put("roleName", StringUtils.filterString(roleName, ""));
        bodyMap.put("roleLevel", StringUtils.filterString(roleLevel, ""));
        bodyMap.put("attach", attach);
        bodyMap.put("ocv", ImgoAnalysisManager.getInstance().getOCV());

        // Tagged createWxPayOrder, which is in the static tag list, so cancelAllRequests also
        // cancels an order request that is still queued or running.
        Request request = new Request.Builder()
                .url(ApiUrls.PaymentUrls.createOrderUrl)
                .post(toRequestBody(bodyMap))
                .tag("createWxPayOrder")
                .build();

        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (null == body) {
                    callback.onError(new NullPointerException());
                } else {
                    String result = body.string();
                    if (TextUtils.isEmpty(result)) {
                        callback.onError(new NullPointerException());
                    } else {
                        // The parsed PayOrderResp goes to onResponse, and nothing here checks
                        // whether the order was actually created.
                        PayOrderResp resp = JsonParser.parseJson(result, PayOrderResp.class);
                        callback.onResponse(resp);
                    }
                }
            }

            @Override
            public void onFail(Call call, IOException e) {
                callback.onError(e);
            }
        });
    }
}
