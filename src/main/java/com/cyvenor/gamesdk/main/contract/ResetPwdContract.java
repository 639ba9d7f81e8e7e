package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 重置密码 View接口
 */

public interface ResetPwdContract {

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
     * 校验账号操作的回调监听接口
     */
    interface CheckAccountListener extends ExceptionListener {

        /**
         * 校验账号返回成功
         */
        void onCheckAccountSuccess();
    }

    /**
     * 获取验证码操作的方法接口
     */
    interface VerifyMsgListener extends ExceptionListener {

        /**
         * 获取验证码请求成功
         */
        void onRequestVerifyMsgSuccess();
    }

    /**
     * 发送邮件操作的方法接口
     */
    interface EmailListener extends ExceptionListener {

        /**
         * 发送邮件返回成功
         */
        @Deprecated
        void sendEmailSuccess();
    }

    /**
     * 重置密码操作的方法接口
     */
    interface ResetPwdView extends ViewContract, CheckAccountListener, VerifyMsgListener, EmailListener {

        /**
         * 显示当前的验证图片密码重置界面
         */
        void showCheckVerifyPic();

        /**
         * 显示当前的手机号验证码重置密码界面
         */
        void showMobileResetPwd(@NonNull String mobile);

        /**
         * 设置与修改标题
         */
        void setTitleBar(@Nullable String title);

        /**
         * 控制提示加载框
         */
        void toggleLoadingViewVisibility(boolean isVisible);

        /**
         * 重置密码成功
         */
        void onResetPwdSuccess();

        /**
         * 获取此页面所需的Presenter
         */
        @Nullable
        MobileAccountPresenter getPresenter();
    }
}
