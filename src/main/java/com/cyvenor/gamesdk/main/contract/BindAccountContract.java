/*
 * Defines callbacks for binding a phone number. BindAccountView hears through SmsCodeListener when
 * an SMS code request succeeds and through onBindSuccess when binding returns the user info.
 * Failures of either request reach onExceptionInfo, whose info may be null.
 */
package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 绑定手机号Contract
 */

public interface BindAccountContract {

    interface SmsCodeListener extends ExceptionListener {

        /**
         * 获取短信验证码成功
         */
        void onRequestSmsCodeSuccess();
    }

    interface BindAccountView extends ViewContract, SmsCodeListener {

        void onBindSuccess(ImgoGameUserInfo userInfo);

        void toggleLoadingViewVisibility(boolean isVisibility);

    }

    /**
     * 通用的异常回调监听接口
     */
    interface ExceptionListener {

        /**
         * 异常信息
         *
         * @param info 异常信息
         */
        void onExceptionInfo(@Nullable ImgoExceptionInfo info);
    }
}
