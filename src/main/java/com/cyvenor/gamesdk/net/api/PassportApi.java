/*
 * Wraps the account endpoints (password, SMS-code, QQ and WeChat login, ticket-based auto login
 * and logout, password change and reset, account binding, SMS code requests, real-name
 * verification) as asynchronous OkHttp requests. POST methods collect their fields in a HashMap
 * and turn it into a body with the inherited toRequestBody. The three SMS-code methods use GET
 * with query parameters instead. Every request carries a string tag and goes through the inherited
 * enqueue. Its ResponseCallback parses the body with JsonParser into the method's response type
 * and passes it to onResponse, or calls onError on a transport failure, a missing body or a null
 * parse result.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.cyvenor.gamesdk.main.callback.LogoutCallback;
import com.cyvenor.gamesdk.main.callback.LogoutHandler;
import com.cyvenor.gamesdk.main.callback.MobileCodeCallback;
import com.cyvenor.gamesdk.main.callback.MobileCodeDialogCallback;
import com.cyvenor.gamesdk.main.callback.MobileCodePresenterCallback;
import com.cyvenor.gamesdk.main.callback.MobileResetPwdCallback;
import com.cyvenor.gamesdk.main.callback.RealNameAuthHandler;
import com.cyvenor.gamesdk.main.callback.UpdatePasswordHandler;
import com.cyvenor.gamesdk.main.callback.UserInfoBundleHandler;
import com.cyvenor.gamesdk.main.callback.UserInfoDataHandler;
import com.cyvenor.gamesdk.main.callback.UserInfoSimpleHandler;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.MobileResetPwdResp;
import com.cyvenor.gamesdk.main.resp.RealNameAuthResp;
import com.cyvenor.gamesdk.main.resp.UpdatePasswordResp;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PassportApi extends BaseApi
{

    /**
     * The single shared object, created lazily by getInstance; the constructor below is private,
     * so no other code can create another.
     */
    private static PassportApi instance;

    private PassportApi()
    {
    }

    /**
     * Double-checked creation under the PassportApi class lock, so two threads that both see null
     * still produce one instance.
     */
    public static PassportApi getInstance()
    {
        if (instance == null)
        {
            synchronized (PassportApi.class)
            {
                if (instance == null)
                {
                    instance = new PassportApi();
                }
            }
        }
        return instance;
    }

    /**
     * Fourteen tag strings filled in by the static block and handed to the base class by getTags.
     * Most match a Request tag below, and logout and logoutWithLogging share the single "logout"
     * entry.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    static
    {
        tags.add("loginPassword");
        tags.add("requestSmsCodeForBind");
        tags.add("requestSmsCode");
        tags.add("requestSmsCodeForReset");
        tags.add("loginSmsCode");
        tags.add("loginVisitor");
        tags.add("loginQQ");
        tags.add("loginWeChat");
        tags.add("logout");
        tags.add("loginAuto");
        tags.add("updatePassword");
        tags.add("resetPassword");
        tags.add("bindAccount");
        tags.add("realNameAuth");
    }

    @Override
    protected ArrayList<Object> getTags()
    {
        return tags;
    }

    /**
     * 注销登录
     *
     * @param ticket 凭证
     */
    public void logout(String ticket, final LogoutHandler handler)
    {
        // Posts the ticket to logoutUrl; the body encoding comes from toRequestBody. Both null
        // cases in the callback are reported as a NullPointerException with no message.
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);

        Request request = new Request.Builder().url(ApiUrls.LoginUrls.logoutUrl).post(toRequestBody(params)).tag("logout").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }

            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null)
                    {
                        handler.onError(new NullPointerException());
                        return;
                    }
                    LogoutResp LogoutResp = JsonParser.parseJson(responseBody.string(), LogoutResp.class);
                    if (LogoutResp == null)
                    {
                        handler.onError(new NullPointerException());
                        return;
                    }
                    handler.onResponse(LogoutResp);
                }
            }
        });
    }

    /**
     * Logs in again with a stored ticket instead of credentials by sending it to autoLoginUrl, and
     * delivers a UserInfoResp. Unlike logout, each NullPointerException carries a message naming
     * the step that produced nothing.
     */
    public void loginAuto(@NonNull String ticket, final UserInfoBundleHandler handler)
    {

        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);

        Request request = new Request.Builder().url(ApiUrls.LoginUrls.autoLoginUrl).post(toRequestBody(params)).tag("loginAuto").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null) handler.onError(e);
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody responseBody = response.body();
                    // The nested if/else covers the same three outcomes as the early-return style
                    // in logout: parsed response, null parse result, or missing body.
                    if (responseBody != null)
                    {
                        UserInfoResp resp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                        if (resp != null)
                        {
                            handler.onResponse(resp);
                        } else
                        {
                            handler.onError(new NullPointerException("loginAuto userInfoResp is null."));
                        }
                    } else
                    {
                        handler.onError(new NullPointerException("loginAuto responseBody is null."));
                    }
                }
            }
        });
    }

    /**
     * 注销登录
     *
     * @param ticket 凭证
     */
    public void logoutWithLogging(String ticket, final LogoutCallback handler)
    {
        // Sends the same request as logout, also tagged "logout", but reports to a LogoutCallback.
        // It writes every callback stage to Logcat under the tag "PassportApi"; the ticket itself
        // is not logged.
        Log.d("PassportApi", "logout");
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);

        Request request = new Request.Builder().url(ApiUrls.LoginUrls.logoutUrl).post(toRequestBody(params)).tag("logout").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                Log.d("PassportApi", "onFail...");
                if (handler != null)
                {
                    handler.onError(e);
                }

            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                Log.d("PassportApi", "onComplete...");
                if (handler != null)
                {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null)
                    {
                        // The body is read once into responseText because ResponseBody.string()
                        // consumes the stream. Logging it and then calling string() again for
                        // parsing would fail on the second read.
                        String responseText = responseBody.string();
                        Log.d("PassportApi", "onComplete... : " + responseText);

                        LogoutResp LogoutResp = JsonParser.parseJson(responseText, LogoutResp.class);
                        // String concatenation calls the response object's toString, or prints
                        // "null" when parsing produced nothing.
                        Log.d("PassportApi", "onComplete... logoutResp : " + LogoutResp);

                        if (LogoutResp != null)
                        {
                            handler.onResponse(LogoutResp);
                        } else
                        {
                            handler.onError(new NullPointerException("logout userInfoResp is null."));
                        }
                    } else
                    {
                        handler.onError(new NullPointerException("logout responseBody is null."));
                    }
                }
            }
        });
    }

    /**
     * 账号密码登录
     */
    public void loginPassword(String username, String password, final UserInfoDataHandler handler)
    {
        // Posts username and password to tvLoginUrl and delivers the parsed UserInfoResp to a
        // UserInfoDataHandler. With a null handler the login is still sent and the reply ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        Request request = new Request.Builder().url(ApiUrls.LoginUrls.tvLoginUrl).post(toRequestBody(params)).tag("loginPassword").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null)
                    {
                        UserInfoResp resp = JsonParser.parseJson(responseBody.string(), UserInfoResp.class);
                        if (resp != null)
                        {
                            handler.onResponse(resp);
                        } else
                        {
                            handler.onError(new NullPointerException("loginPassword userInfoResp is null."));
                        }
                    } else
                    {
                        handler.onError(new NullPointerException("loginPassword responseBody is null."));
                    }
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code with a GET to tvGetMobileCodeUrl carrying mobile and
     * type; for example, mobile "123" and type "a" give ...?mobile=123&type=a. The three SMS-code
     * methods build the same URL and parse the same MobileCodeResp, differing only in tag and
     * handler type.
     */
    public void requestSmsCode(@NonNull String mobile, String type, final MobileCodeCallback handler)
    {
        // HttpUrl.parse returns null if the configured URL cannot be parsed, in which case
        // newBuilder throws NullPointerException before anything is queued.
        String url = HttpUrl.parse(ApiUrls.LoginUrls.tvGetMobileCodeUrl).newBuilder().addQueryParameter("mobile", mobile).addQueryParameter("type", type).build().toString();
        Request request = new Request.Builder().url(url).get().tag("requestSmsCode").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody body = response.body();
                    if (body != null)
                    {
                        MobileCodeResp mobileCodeResp = JsonParser.parseJson(body.string(), MobileCodeResp.class);
                        if (mobileCodeResp != null)
                        {
                            handler.onResponse(mobileCodeResp);
                        } else
                        {
                            // As in MessageApi, both failure cases carry no message, so the
                            // handler sees the same NullPointerException for an empty body and for
                            // a null parse result.
                            handler.onError(new NullPointerException());
                        }
                    } else
                    {
                        handler.onError(new NullPointerException());
                    }
                }
            }
        });
    }

    /**
     * The same SMS-code request as requestSmsCode, tagged "requestSmsCodeForBind" and reporting to
     * a MobileCodePresenterCallback.
     */
    public void requestSmsCodeForBind(@NonNull String mobile, String type, final MobileCodePresenterCallback handler)
    {
        String url = HttpUrl.parse(ApiUrls.LoginUrls.tvGetMobileCodeUrl).newBuilder().addQueryParameter("mobile", mobile).addQueryParameter("type", type).build().toString();
        Request request = new Request.Builder().url(url).get().tag("requestSmsCodeForBind").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody body = response.body();
                    if (body != null)
                    {
                        MobileCodeResp mobileCodeResp = JsonParser.parseJson(body.string(), MobileCodeResp.class);
                        if (mobileCodeResp != null)
                        {
                            handler.onResponse(mobileCodeResp);
                        } else
                        {
                            handler.onError(new NullPointerException());
                        }
                    } else
                    {
                        handler.onError(new NullPointerException());
                    }
                }
            }
        });
    }

    /**
     * The same SMS-code request again, tagged "requestSmsCodeForReset" and reporting to a
     * MobileCodeDialogCallback. A reset flow would pair it with resetPassword's mobileCode field.
     */
    public void requestSmsCodeForReset(@NonNull String mobile, String type, final MobileCodeDialogCallback handler)
    {
        String url = HttpUrl.parse(ApiUrls.LoginUrls.tvGetMobileCodeUrl).newBuilder().addQueryParameter("mobile", mobile).addQueryParameter("type", type).build().toString();
        Request request = new Request.Builder().url(url).get().tag("requestSmsCodeForReset").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody body = response.body();
                    if (body != null)
                    {
                        MobileCodeResp mobileCodeResp = JsonParser.parseJson(body.string(), MobileCodeResp.class);
                        if (mobileCodeResp != null)
                        {
                            handler.onResponse(mobileCodeResp);
                        } else
                        {
                            handler.onError(new NullPointerException());
                        }
                    } else
                    {
                        handler.onError(new NullPointerException());
                    }
                }
            }
        });
    }

    /**
     * QQ登录
     *
     * @param qqAppId      String	APP ID
     * @param accessToken  String	qq授权access token
     * @param openid       String	qq授权openid
     * @param expiresTime  long	失效时间
     */
    public void loginQQ(String qqAppId, String accessToken, String openid, long expiresTime, final UserInfoDataHandler handler)
    {
        // Sends a QQ authorisation to thirdLoginUrl with thirdType "qqNative". loginWeChat posts
        // to the same URL with "wechatNative", so thirdType is the field that separates the two
        // login kinds in the request.
        Map<String, Object> params = new HashMap<>();
        params.put("thirdType", "qqNative");
        params.put("accessToken", accessToken);
        params.put("openid", openid);
        params.put("qqAppId", qqAppId);
        // expiresTime is sent as its decimal string, so 7776000L becomes "7776000", while the
        // other values are already Strings.
        params.put("expiresTime", String.valueOf(expiresTime));
        Request request = new Request.Builder().url(ApiUrls.LoginUrls.thirdLoginUrl).post(toRequestBody(params)).tag("loginQQ").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                // onComplete calls the handler without a null test, so the handler must be
                // non-null whenever a response arrives. Each failure is also written to the log
                // with LogUtil.w before reaching onError.
                ResponseBody body = response.body();
                if (body != null)
                {
                    UserInfoResp resp = JsonParser.parseJson(body.string(), UserInfoResp.class);
                    if (resp != null)
                    {
                        handler.onResponse(resp);
                    } else
                    {
                        LogUtil.w("PassportApi", "loginQQ userInfoResp is null.");
                        handler.onError(new NullPointerException("loginQQ userInfoResp is null."));
                    }
                } else
                {
                    LogUtil.w("PassportApi", "loginQQ responseBody is null.");
                    handler.onError(new NullPointerException("loginQQ responseBody is null."));
                }
            }
        });

    }

    /**
     * 绑定账号	bindAccount
     *
     * @param username   String	用户名
     * @param mobileCode String	验证码
     * @param unionId    String	unionId
     */
    public void bindAccount(String username, String mobileCode, String unionId, final UserInfoSimpleHandler handler)
    {
        // Binds username to the account identified by unionId, with mobileCode sent alongside. The
        // reply is parsed as a UserInfoResp and delivered to a UserInfoSimpleHandler.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("mobileCode", mobileCode);
        params.put("unionId", unionId);
        Request request = new Request.Builder().url(ApiUrls.LoginUrls.bindAccountUrl).post(toRequestBody(params)).tag("bindAccount").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                // As in loginQQ, the handler is used here without a null test, so it must be
                // non-null once a response arrives.
                ResponseBody body = response.body();
                if (body != null)
                {
                    UserInfoResp resp = JsonParser.parseJson(body.string(), UserInfoResp.class);
                    if (resp != null)
                    {
                        handler.onResponse(resp);
                    } else
                    {
                        LogUtil.w("PassportApi", "resetPassword userInfoResp is null.");
                        handler.onError(new NullPointerException("resetPassword userInfoResp is null."));
                    }
                } else
                {
                    LogUtil.w("PassportApi", "resetPassword responseBody is null.");
                    handler.onError(new NullPointerException("resetPassword responseBody is null."));
                }
            }
        });

    }


    /**
     * 手机重置密码
     */
    public void resetPassword(String username, String mobileCode, String newPwd, final MobileResetPwdCallback handler)
    {

        // Resets the password with an SMS code instead of the old password by posting username,
        // mobileCode and newPwd to tvResetPwdUrl. The result arrives as a MobileResetPwdResp.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("mobileCode", mobileCode);
        params.put("newPwd", newPwd);

        Request request = new Request.Builder().url(ApiUrls.LoginUrls.tvResetPwdUrl).post(toRequestBody(params)).tag("resetPassword").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                // onComplete calls the handler unchecked, so a non-null handler is required for
                // the response path even though onFail tolerates null.
                ResponseBody body = response.body();
                if (body != null)
                {
                    MobileResetPwdResp resp = JsonParser.parseJson(body.string(), MobileResetPwdResp.class);
                    if (resp != null)
                    {
                        handler.onResponse(resp);
                    } else
                    {
                        LogUtil.w("PassportApi", "resetPassword userInfoResp is null.");
                        handler.onError(new NullPointerException("resetPassword userInfoResp is null."));
                    }
                } else
                {
                    LogUtil.w("PassportApi", "resetPassword responseBody is null.");
                    handler.onError(new NullPointerException("resetPassword responseBody is null."));
                }
            }
        });
    }


    /**
     * 实名认证
     */
    public void realNameAuth(@NonNull String ticket, @NonNull String unionId, @NonNull String name, @NonNull String idCard, int sv, RealNameAuthHandler handler)
    {
        // Submits a name and ID-card number for real-name verification together with the session
        // ticket and unionId, and delivers a RealNameAuthResp.
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("unionId", unionId);
        params.put("name", name);
        params.put("idCard", idCard);
        // sv goes into the map as a boxed Integer while every other field is a String, so how it
        // appears in the body depends on toRequestBody.
        params.put("sv", sv);
        Request request = new Request.Builder().url(ApiUrls.LoginUrls.validateIdCardUrl).post(toRequestBody(params)).tag("realNameAuth").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }

            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody body = response.body();
                    if (body == null)
                    {
                        handler.onError(new NullPointerException());
                        return;
                    }
                    RealNameAuthResp realNameAuthResp = JsonParser.parseJson(body.string(), RealNameAuthResp.class);
                    if (realNameAuthResp == null)
                    {
                        handler.onError(new NullPointerException());
                        return;
                    }
                    handler.onResponse(realNameAuthResp);
                }
            }

        });

    }


    /**
     * 修改密码
     *
     * @param ticket         凭证
     * @param username 用户名
     * @param oldPwd   原密码
     * @param newPwd   新密码
     */
    public void updatePassword(String ticket, String username, String oldPwd, String newPwd, final UpdatePasswordHandler handler)
    {
        // Changes the password when the old one is known by posting ticket, username, oldPwd and
        // newPwd to tvChangePwdUrl. Both callbacks call the handler unchecked, so a non-null
        // handler is a precondition.
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("username", username);
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        Request request = new Request.Builder().url(ApiUrls.LoginUrls.tvChangePwdUrl).post(toRequestBody(params)).tag("updatePassword").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                handler.onError(e);
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                // The early returns leave exactly one handler call per response: an error for a
                // missing body, an error for a null parse result, or onResponse.
                final ResponseBody s = response.body();
                if (s == null)
                {
                    handler.onError(new NullPointerException("updatePassword responseBody is null"));
                    return;
                }
                UpdatePasswordResp updatePasswordResp = JsonParser.parseJson(s.string(), UpdatePasswordResp.class);
                if (updatePasswordResp == null)
                {
                    handler.onError(new NullPointerException("修改密码异常"));
                    return;
                }
                handler.onResponse(updatePasswordResp);
            }
        });
    }

    /**
     * 手机登录
     */
    public void loginSmsCode(@NonNull String mobile, @NonNull String mobileCode, final UserInfoDataHandler handler)
    {
        // Logs in with a mobile number and the SMS code obtained through requestSmsCode, posted to
        // mobileLoginUrl. Null results are reported with messages naming loginSmsCode.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("mobileCode", mobileCode);
        Request request = new Request.Builder().url(ApiUrls.LoginUrls.mobileLoginUrl).post(toRequestBody(params)).tag("loginSmsCode").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                if (handler != null)
                {
                    ResponseBody body = response.body();
                    if (body != null)
                    {
                        UserInfoResp resp = JsonParser.parseJson(body.string(), UserInfoResp.class);
                        if (resp != null)
                        {
                            handler.onResponse(resp);
                        } else
                        {
                            handler.onError(new NullPointerException("loginSmsCode userInfoResp is null."));
                        }
                    } else
                    {
                        handler.onError(new NullPointerException("loginSmsCode responseBody is null."));
                    }
                }
            }
        });
    }

    /**
     * 微信登录
     *
     * @param code     String	授权code
     * @param wxAppId  String	app ID
     */
    public void loginWeChat(String code, String wxAppId, final UserInfoDataHandler handler)
    {
        // Exchanges a WeChat authorisation code, together with the app id, for a logged-in
        // UserInfoResp at thirdLoginUrl. Unlike loginQQ, no access token, openid or expiry is
        // sent.
        Map<String, Object> params = new HashMap<>();
        params.put("thirdType", "wechatNative");
        params.put("code", code);
        params.put("wxAppId", wxAppId);
        Request request = new Request.Builder().url(ApiUrls.LoginUrls.thirdLoginUrl).post(toRequestBody(params)).tag("loginWeChat").build();
        this.enqueue(request, new ResponseCallback()
        {
            @Override
            public void onFail(Call call, IOException e)
            {
                if (handler != null)
                {
                    handler.onError(e);
                }
            }

            @Override
            public void onComplete(Call call, Response response) throws IOException
            {
                // Like loginQQ, this path calls the handler without a null test and logs each
                // failure with LogUtil.w before calling onError.
                ResponseBody body = response.body();
                if (body != null)
                {
                    UserInfoResp resp = JsonParser.parseJson(body.string(), UserInfoResp.class);
                    if (resp != null)
                    {
                        handler.onResponse(resp);
                    } else
                    {
                        LogUtil.w("PassportApi", "loginWeChat userInfoResp is null.");
                        handler.onError(new NullPointerException("loginWeChat userInfoResp is null."));
                    }
                } else
                {
                    LogUtil.w("PassportApi", "loginWeChat responseBody is null.");
                    handler.onError(new NullPointerException("loginWeChat responseBody is null."));
                }
            }
        });
    }

}
