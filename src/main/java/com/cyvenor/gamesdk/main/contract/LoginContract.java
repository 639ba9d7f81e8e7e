package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 登录 View接口
 */

public interface LoginContract {

    /**
     * 通用的异常回调监听接口
     */
    interface ExceptionListener {

        /**
         * 操作结果返回的异常信息
         *
         * @param info 异常信息
         */
        void onExceptionInfo(@Nullable ImgoExceptionInfo info);
    }

    /**
     * 获取验证码操作的成功结果
     */
    interface VerifyMsgListener extends ExceptionListener {

        /**
         * 获取验证码请求成功
         */
        void onRequestVerifyMsgSuccess();
    }

    /**
     * 密码登录操作的回调监听接口
     */
    interface AccountLoginListener extends ExceptionListener {

    }

    /**
     * 短信验证码登录操作的回调监听接口
     *
     */
    interface SmsLoginListener extends VerifyMsgListener {

    }

    /**
     * 登录操作的时需要的方法接口
     */
    interface LoginView extends ViewContract, AccountLoginListener, VerifyMsgListener, SmsLoginListener {

        /**
         * 显示短信验证码登录
         */
        void showSmsCodeLogin();

        /**
         * 显示密码登录
         */
        void showAccountLogin(String account);

        /**
         * 隐藏软键盘
         */
        void hideSoftInput();

        /**
         * 显示加载状态
         *
         * @param isVisible 是否显示
         */
        void toggleLoadingViewVisibility(boolean isVisible);

        /**
         * 登录成功后的回调通知
         */
        void onLoginSuccess();

        /**
         * 获取当前Activity
         *
         * @return Activity
         */
        @Nullable
        Activity getHostActivity();

        /**
         * 获取Presenter
         *
         * @return Presenter
         */
        @Nullable
        LoginPresenter2 getPresenter();
    }

}
