/*
 * Base for the provider logins: it holds the host activity and the result callback, checks
 * installation before handing off to the subclass, and turns result codes into messages. Callers
 * set the host activity and callback and then call authorize. Subclasses report through
 * onResultCallback, which fills an empty message from getErrorMessage before passing it on.
 * destroy drops both references, and after that any results are dropped silently.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public abstract class ThirdPartyAppLogin {

    /**
     * Held weakly so the login object never keeps an activity alive; getHostActivity returns null
     * once the activity is collected.
     */
    @Nullable
    private WeakReference<Activity> mHostActRef;
    @Nullable
    private ThirdPartyAppLogin.OnResultCallback mOnResultCallback;
    /**
     * One of the App constants, fixed at construction.
     */
    private final int mApp;

    public ThirdPartyAppLogin(@App.Scope int app) {
        this.mApp = app;
    }

    public final int getApp() {
        return mApp;
    }

    /**
     * Replaces any previous activity; passing null just clears it.
     */
    public final void setHostActivity(@Nullable Activity act) {
        if (mHostActRef != null) {
            mHostActRef.clear();
            mHostActRef = null;
        }

        if (act != null) {
            mHostActRef = new WeakReference<Activity>(act);
        }
    }

    public final void setOnResultCallback(@Nullable ThirdPartyAppLogin.OnResultCallback listener) {
        this.mOnResultCallback = listener;
    }

    /**
     * When isAppInstalled fails, it reports ERROR_UNINSTALL and returns false. Otherwise the
     * subclass's _authorize decides the return value and any result.
     */
    public final boolean authorize() {
        if (!isAppInstalled()) {
            onResultCallback(ErrorCode.ERROR_UNINSTALL, null, null);
            return false;
        } else {
            return _authorize();
        }
    }

    /**
     * The QQ and WeChat subclasses release their SDK objects first and then call this.
     */
    public void destroy() {
        if (mHostActRef != null) {
            mHostActRef.clear();
            mHostActRef = null;
        }

        mOnResultCallback = null;
    }

    protected abstract boolean _authorize();

    @Nullable
    protected abstract String getAppName();

    public abstract boolean isAppInstalled();

    @Nullable
    public final Activity getHostActivity() {
        return mHostActRef == null ? null : mHostActRef.get();
    }

    @Nullable
    protected final String getErrorMessage(int errorCode) {
        Context ctx = ImgoGameApplicationWrapper.getAppContext();
        String message = null;
        switch (errorCode) {
            case ErrorCode.SUCCESS:
                message = ctx.getString(ResourceIds.getStringId("imgo_game_sdk_toast_success"));
                break;
            case ErrorCode.FAILURE:
                message = ctx.getString(ResourceIds.getStringId("imgo_game_sdk_toast_failure"));
                break;
            case ErrorCode.CANCEL:
                message = ctx.getString(ResourceIds.getStringId("imgo_game_sdk_toast_cancel"));
                break;
            // Picks the install prompt by comparing getAppName with the localized QQ and WeChat
            // names, so any other app, or a null name, leaves message null.
            case ErrorCode.ERROR_UNINSTALL:
                String currApp = getAppName();
                String strQQ = ctx.getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_qq"));
                String strWechat = ctx.getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_wechat"));
                if (android.text.TextUtils.equals(currApp, strQQ)) {
                    message = "未安装手机QQ,请先安装手机QQ";
                } else if (android.text.TextUtils.equals(currApp, strWechat)) {
                    message = "未安装微信,请先安装微信";
                }
                break;
            default:
                break;
        }

        return message;
    }

    /**
     * With no callback registered, the result is dropped. Example: onError with an empty message
     * gives code FAILURE and an empty message, so the callback receives the localized failure text
     * instead.
     */
    protected final void onResultCallback(@ErrorCode.Scope int code, @Nullable String message, @Nullable AuthorizeToken token) {
        if (mOnResultCallback != null) {
            String tmp = message;
            if (TextUtils.isEmpty(tmp)) {
                tmp = getErrorMessage(code);
            }

            mOnResultCallback.onResult(code, tmp, token);
        }
    }

    /**
     * Does nothing here. LoginByQQ overrides it to pass the returned Intent to the Tencent SDK, so
     * hosts must forward activity results for a QQ login to finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Integer ids for the providers; LoginByWeChat passes WECHAT and LoginByQQ passes QQ.
     */
    public static final class App {

        public static final int UNKNOWN = 0;
        public static final int WECHAT = 1;
        public static final int QQ = 2;
        public static final int WEIBO = 3;
        public static final int FACEBOOK = 4;
        public static final int TWITTER = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }
    }

    public static final class ErrorCode {

        public static final int SUCCESS = 1;
        /**
         * 用户同意授权失败
         */
        public static final int FAILURE = 2;
        /**
         * 用户取消授权
         */
        public static final int CANCEL = 3;
        /**
         * qq,wechat 客户端未安装，无法进行此操作
         */
        public static final int ERROR_UNINSTALL = 4;

        /**
         * Maps a code to its constant name for logging; any other value, such as 0, gives UNKNOWN.
         */
        public static final String toString(@ThirdPartyAppLogin.ErrorCode.Scope int code) {
            switch (code) {
                case SUCCESS:
                    return "SUCCESS";
                case FAILURE:
                    return "FAILURE";
                case CANCEL:
                    return "CANCEL";
                case ERROR_UNINSTALL:
                    return "ERROR_UNINSTALL";
                default:
                    return "UNKNOWN";
            }

        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }
    }

    public interface OnResultCallback {

        /**
         * message can still be null after the fallback, for example ERROR_UNINSTALL from an app
         * whose name is neither the QQ nor the WeChat one.
         */
        void onResult(@ErrorCode.Scope int resultCode, @Nullable String message, @Nullable AuthorizeToken token);
    }
}
