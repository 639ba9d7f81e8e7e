/*
 * Builds one OkHttp request per API method from an ApiUrls endpoint, tags it, and passes it to the
 * inherited enqueue with an anonymous ResponseCallback. On completion, each callback reads the
 * whole body as a string and parses it with JsonParser into that method's response type. It then
 * reports either onResponse or onError; a missing body or a null parse result reaches onError as a
 * NullPointerException. GET methods carry their arguments in the query string, and the two
 * present-exchange methods POST a map through toRequestBody. One lazily created instance is shared
 * through getInstance.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.main.callback.ContinueSignDaysHandler;
import com.cyvenor.gamesdk.main.callback.ExchangeEntityPresentsHandler;
import com.cyvenor.gamesdk.main.callback.ExchangeGamePacksCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeRecordCallback;
import com.cyvenor.gamesdk.main.callback.ExchangeVirtualPresentsCallback;
import com.cyvenor.gamesdk.main.callback.ExpressInfoCallback;
import com.cyvenor.gamesdk.main.callback.GamePacksCallback;
import com.cyvenor.gamesdk.main.callback.MineCouponsCallback;
import com.cyvenor.gamesdk.main.callback.PresentsDetailHandler;
import com.cyvenor.gamesdk.main.callback.PresentsListCallback;
import com.cyvenor.gamesdk.main.callback.SignInHandler;
import com.cyvenor.gamesdk.main.callback.UserCoinCallback;
import com.cyvenor.gamesdk.main.resp.ContinueSignDaysResp;
import com.cyvenor.gamesdk.main.resp.ExchangeEntityPresentsResp;
import com.cyvenor.gamesdk.main.resp.ExchangeGamePacksResp;
import com.cyvenor.gamesdk.main.resp.ExchangeRecordResp;
import com.cyvenor.gamesdk.main.resp.ExchangeVirtualPresentsResp;
import com.cyvenor.gamesdk.main.resp.ExpressInfoResp;
import com.cyvenor.gamesdk.main.resp.GamePacksResp;
import com.cyvenor.gamesdk.main.resp.MineCouponResp;
import com.cyvenor.gamesdk.main.resp.PresentsDetailResp;
import com.cyvenor.gamesdk.main.resp.PresentsListResp;
import com.cyvenor.gamesdk.main.resp.SignInResp;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Single shared client for the welfare, sign-in, gift-pack and exchange endpoints. Each method
 * sends one request through enqueue and gives its callback either the exception or the parsed
 * response. onCancel is not overridden, so a canceled call reaches the callback not at all.
 */
public class PresentsApi extends BaseApi {

    /**
     * Holds each fixed tag set by the request methods below, plus the three page-specific names
     * that queryUserCoin expects from its caller. The list is filled once in the static block and
     * shared by every instance.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    static {
        tags.add("getMineCoupons");
        tags.add("queryContinueSignDays");
        tags.add("signIn");
        tags.add("listPresents");
        tags.add("presentDetail");
        tags.add("exchangeVirtualPresents");
        tags.add("exchangeEntityPresents");
        tags.add("exchangeRecord");
        tags.add("expressInfo");
        tags.add("getGamePacksList");
        tags.add("exchangeGamePacks");
        tags.add("queryUserCoinInUserCenter");
        tags.add("queryUserCoinInBoon");
        tags.add("queryUserCoinInUserInfo");
    }

    /**
     * Null until the first getInstance call, which creates the instance once.
     */
    private static PresentsApi instance;


    private PresentsApi() {

    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test, made while holding the class lock, stops two threads that both passed the outer
     * test from each building an instance.
     */
    public static PresentsApi getInstance() {
        if (instance == null) {
            synchronized (PresentsApi.class) {
                if (instance == null) {
                    instance = new PresentsApi();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the static list object itself rather than a copy, so every caller sees the same
     * contents.
     */
    @Override
    protected ArrayList<Object> getTags() {
        return tags;
    }


    /**
     * Takes no parameters and parses the welfare list URL unchanged. If that string cannot be
     * parsed, HttpUrl.parse returns null and the chained toString throws NullPointerException on
     * the calling thread before anything is enqueued.
     */
    public void listPresents(final PresentsListCallback callback) {
        String url = HttpUrl.parse(ApiUrls.GameUrls.welfareListUrl).toString();
        // The tag "listPresents" is one of the entries in the static tags list.
        Request req = new Request.Builder().url(url).get().tag("listPresents").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                // A null callback is accepted here, and the failure is then dropped without being
                // reported.
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                // A null callback also skips reading the body entirely.
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        // body.string() reads the whole body into memory. If it throws an
                        // IOException, ResponseCallback.onResponse catches it and calls onFail, so
                        // the caller still gets onError rather than nothing.
                        String respStr = body.string();
                        PresentsListResp resp = JsonParser.parseJson(respStr, PresentsListResp.class);
                        // A null result from JsonParser is reported the same way as a missing
                        // body: a new NullPointerException passed to onError. Callers cannot tell
                        // the two cases apart.
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }


    /**
     * Follows the same read, parse and report path as listPresents against the user integral URL.
     * unionId is the only query parameter; for example, unionId "u1" becomes ?unionId=u1, and the
     * builder percent-encodes any reserved characters.
     */
    public void queryContinueSignDays(@NonNull String unionId,
                                      final ContinueSignDaysHandler callback) {
        String url = HttpUrl.parse(ApiUrls.GameUrls.userIntegralUrl).newBuilder().addQueryParameter("unionId", unionId).toString();
        // Tagged "queryContinueSignDays", matching its entry in the tags list.
        Request req = new Request.Builder().url(url).get().tag("queryContinueSignDays").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        ContinueSignDaysResp resp = JsonParser.parseJson(respStr, ContinueSignDaysResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }


    /**
     * 查询兑换记录
     *
     * @param unionId  游戏联合登陆所需要的唯一标识
     * @param callback 回调
     */
    public void queryExchangeRecord(@NonNull String unionId,
                                    @NonNull final ExchangeRecordCallback callback) {
        // The callback is declared @NonNull and is called directly in both onFail and onComplete
        // without a null test, so callers must pass one.
        String url = HttpUrl.parse(ApiUrls.GameUrls.welfareExchangeRecordUrl)
                .newBuilder().addQueryParameter("unionId", unionId).toString();
        // The tag is "exchangeRecord", the name in the tags list, not the method name.
        Request req = new Request.Builder().url(url).get().tag("exchangeRecord").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    callback.onError(new NullPointerException());
                    // The early return keeps body.string() off the null-body path. The outcome is
                    // the same as the nested if/else used by the other methods.
                    return;
                }
                String respStr = body.string();
                ExchangeRecordResp resp = JsonParser.parseJson(respStr, ExchangeRecordResp.class);
                if (resp == null) {
                    callback.onError(new NullPointerException());
                } else {
                    callback.onResponse(resp);
                }
            }
        });
    }


    /**
     * Fetches the game pack list for unionId from the gift list URL. It follows the listPresents
     * pattern, including tolerating a null callback.
     */
    public void queryGamePacks(@NonNull String unionId,
                               final GamePacksCallback callback) {
        String url = HttpUrl.parse(ApiUrls.GameUrls.giftAllUrl).newBuilder().addQueryParameter("unionId", unionId).toString();
        // Tagged "getGamePacksList", the name kept in the tags list rather than the method name.
        Request req = new Request.Builder().url(url).get().tag("getGamePacksList").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        GamePacksResp resp = JsonParser.parseJson(respStr, GamePacksResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }


    /**
     * 查询道具物品详情
     *
     * @param unionId    游戏联合登陆所需要的唯一标识
     * @param giftBagId  礼包ID
     * @param callback   回调
     */
    public void queryPresentDetail(@NonNull String unionId,
                                   @NonNull String giftBagId,
                                   final PresentsDetailHandler callback) {
        // Both values are added in this order. For example, unionId "u1" and giftBagId "g7"
        // produce ?unionId=u1&giftBagId=g7 on the detail URL.
        String url = HttpUrl.parse(ApiUrls.GameUrls.welfareDetailUrl)
                .newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("giftBagId", giftBagId)
                .toString();
        Request req = new Request.Builder().url(url).get().tag("presentDetail").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        PresentsDetailResp resp = JsonParser.parseJson(respStr, PresentsDetailResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }


    /**
     * 签到
     *
     * @param unionId  游戏联合登陆所需要的唯一标识
     * @param callback 回调
     */
    public void signIn(@NonNull String unionId, @Nullable String account,
                       final SignInHandler callback) {
        // account is @Nullable and is passed straight to addQueryParameter. With a null account,
        // OkHttp keeps the name in the query with no value instead of omitting it. Sign-in is a
        // GET, so both values travel in the URL.
        String url = HttpUrl.parse(ApiUrls.GameUrls.dailySignUrl)
                .newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("account", account)
                .toString();
        Request req = new Request.Builder().url(url).get().tag("signIn").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        SignInResp resp = JsonParser.parseJson(respStr, SignInResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }


    /**
     * Sends unionId and gid as query parameters with GET to the giftSeizeUrl endpoint. It parses
     * the reply as ExchangeGamePacksResp, and a null callback is tolerated as in listPresents.
     */
    public void exchangeGamePacks(@NonNull String unionId,
                                  @NonNull String gid,
                                  final ExchangeGamePacksCallback callback) {
        String url = HttpUrl.parse(ApiUrls.GameUrls.giftSeizeUrl)
                .newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("gid", gid)
                .toString();
        // Tagged "exchangeGamePacks", matching its entry in the tags list.
        Request req = new Request.Builder().url(url).get().tag("exchangeGamePacks").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        ExchangeGamePacksResp resp = JsonParser.parseJson(respStr, ExchangeGamePacksResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }

    /**
     * 兑换虚拟礼品
     *
     * @param unionId    游戏联合登陆所需要的唯一标识
     * @param giftBagId  礼包ID
     * @param callback   回调
     */
    public void exchangeVirtualPresents(@NonNull String unionId,
                                        @NonNull String giftBagId,
                                        final ExchangeVirtualPresentsCallback callback) {
        // Unlike the GET methods, the arguments go in the POST body built by the inherited
        // toRequestBody, not in the URL.
        Map<String, Object> map = new HashMap<>();
        map.put("unionId", unionId);
        map.put("giftBagId", giftBagId);
        // count is always 1; no parameter lets a caller request a different quantity.
        map.put("count", 1);
        // The URL string is handed to the builder directly, without HttpUrl.parse.
        // exchangeEntityPresents posts to this same URL, with a map that adds name, phone and
        // address.
        Request req = new Request.Builder().url(ApiUrls.GameUrls.welfareExchangeUrl)
                .post(toRequestBody(map))
                .tag("exchangeVirtualPresents")
                .build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        ExchangeVirtualPresentsResp resp = JsonParser.parseJson(respStr, ExchangeVirtualPresentsResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }


    /**
     * 查询物流信息
     *
     * @param expCode  物流公司代码，必填
     * @param expNo    运单号，必填
     * @param callback 回调
     */
    public void queryExpressInfo(@NonNull String expCode,
                                 @NonNull String expNo,
                                 @NonNull final ExpressInfoCallback callback) {
        // Both expCode and expNo are required and sent in the query string in that order, for
        // example ?expCode=c&expNo=n.
        String url = HttpUrl.parse(ApiUrls.GameUrls.expressUrl)
                .newBuilder()
                .addQueryParameter("expCode", expCode)
                .addQueryParameter("expNo", expNo)
                .toString();
        Request req = new Request.Builder().url(url).get().tag("expressInfo").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                // The callback is called directly without a null test, which relies on its
                // @NonNull declaration.
                callback.onError(e);
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    callback.onError(new NullPointerException());
                } else {
                    String respStr = body.string();
                    ExpressInfoResp resp = JsonParser.parseJson(respStr, ExpressInfoResp.class);
                    if (resp == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        callback.onResponse(resp);
                    }
                }
            }
        });
    }

    /**
     * 兑换实物礼品
     *
     * @param unionId    游戏联合登陆所需要的唯一标识
     * @param giftBagId  礼包ID
     * @param name       收件人名称
     * @param phone      收件人手机
     * @param address    收件地址
     * @param callback   回调
     */
    public void exchangeEntityPresents(@NonNull String unionId,
                                       @NonNull String giftBagId,
                                       @NonNull String name,
                                       @NonNull String phone,
                                       @NonNull String address,
                                       final ExchangeEntityPresentsHandler callback) {
        // Carries the same keys as exchangeVirtualPresents plus the recipient name, phone and
        // address, again with count fixed at 1.
        Map<String, Object> map = new HashMap<>();
        map.put("unionId", unionId);
        map.put("giftBagId", giftBagId);
        map.put("name", name);
        map.put("phone", phone);
        map.put("address", address);
        map.put("count", 1);
        // Posts to the same welfareExchangeUrl as exchangeVirtualPresents, but under its own tag
        // "exchangeEntityPresents".
        Request req = new Request.Builder().url(ApiUrls.GameUrls.welfareExchangeUrl)
                .post(toRequestBody(map))
                .tag("exchangeEntityPresents")
                .build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                if (callback != null) {
                    ResponseBody body = response.body();
                    if (body == null) {
                        callback.onError(new NullPointerException());
                    } else {
                        String respStr = body.string();
                        ExchangeEntityPresentsResp resp = JsonParser.parseJson(respStr, ExchangeEntityPresentsResp.class);
                        if (resp == null) {
                            callback.onError(new NullPointerException());
                        } else {
                            callback.onResponse(resp);
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询用户积分；tag 区分调用页面（queryUserCoinInBoon / InUserCenter / InUserInfo）
     */
    public void queryUserCoin(@NonNull String unionId, @NonNull String tag, final UserCoinCallback callback) {
        // Reads the user's coin balance from myIntegralUrl, with unionId as the only query
        // parameter.
        String url = HttpUrl.parse(ApiUrls.GameUrls.myIntegralUrl).newBuilder().addQueryParameter("unionId", unionId).toString();
        // Unlike the other methods, the tag comes from the caller. It matches the shared tags list
        // only when one of the three queryUserCoin names is passed.
        Request req = new Request.Builder().url(url).get().tag(tag).build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                // The callback is not null-tested here or in onComplete, so callers must supply
                // one.
                callback.onError(e);
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // A null body short-circuits before body.string() is called. The missing-body case
                // and the failed-parse case therefore fold into the single null check below.
                UserCoinLiteResp resp = body == null ? null : JsonParser.parseJson(body.string(), UserCoinLiteResp.class);
                if (resp == null) {
                    callback.onError(new NullPointerException());
                } else {
                    callback.onResponse(resp);
                }
            }
        });
    }

    /**
     * 我的优惠券；status 为列表页的优惠券状态
     */
    public void getMineCoupons(@NonNull String unionId, int status, final MineCouponsCallback callback) {
        // status is converted with String.valueOf and follows unionId in the query. For example,
        // unionId "u1" with status 2 gives ?unionId=u1&status=2.
        String url = HttpUrl.parse(ApiUrls.CouponUrls.mineUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .addQueryParameter("status", String.valueOf(status))
                .toString();
        Request req = new Request.Builder().url(url).get().tag("getMineCoupons").build();
        enqueue(req, new ResponseCallback() {
            @Override
            protected void onFail(Call call, IOException e) {
                // As in queryUserCoin and queryExpressInfo, the callback is used without a null
                // test.
                callback.onError(e);
            }

            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // Uses the same combined null check as queryUserCoin, so a missing body and an
                // unparsable body both reach onError as a NullPointerException.
                MineCouponResp resp = body == null ? null : JsonParser.parseJson(body.string(), MineCouponResp.class);
                if (resp == null) {
                    callback.onError(new NullPointerException());
                } else {
                    callback.onResponse(resp);
                }
            }
        });
    }
}
