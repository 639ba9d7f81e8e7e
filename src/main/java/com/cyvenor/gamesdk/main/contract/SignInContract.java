/*
 * Declares the sign-in screen's callbacks. SignInView joins the coin-and-presents, exchange-record
 * and sign-in-result listeners, so one implementer receives the coin balance, the presents list,
 * exchange records, sign-in results and the continuous sign-in day count. All three listeners
 * extend the same ExceptionListener, so a failed request of any kind arrives through one
 * onExceptionInfo, whose info is never null. Every success payload here is also marked non-null.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.entity.UserSignInInfo;
import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * 签到 View接口
 */

public interface SignInContract {

    /**
     * 签到操作结果与查询连续签到天数操作的回调监听接口
     */
    interface SignInResultListener extends ExceptionListener {

        /**
         * 签到请求成功
         *
         * @param info 签到操作成功后返回的信息
         */
        void signInSuccess(@NonNull UserSignInInfo info);

        /**
         * 请求连续签到天数成功
         *
         * @param info 连续签到天数信息
         */
        void queryContinueSignDaysSuccess(@NonNull ContinueSignDaysInfo info);
    }

    /**
     * 有关徒币、礼品列表的操作回调监听接口
     */
    interface PresentsCoinListener extends ExceptionListener {

        /**
         * 获取徒币信息成功
         *
         * @param userCoinInfo 接收返回的徒币信息
         */
        void onRequestUserCoinSuccess(@NonNull UserCoinInfo userCoinInfo);

        /**
         * 已获取礼品列表
         *
         * @param list 礼品列表
         */
        void onListPresentsSuccess(@NonNull List<PresentsInfo> list);
    }

    /**
     * 通用的异常回调监听接口
     */
    interface ExceptionListener {

        /**
         * 操作结果返回的异常信息
         *
         * @param info 异常信息
         */
        void onExceptionInfo(@NonNull ImgoExceptionInfo info);
    }

    /**
     * 礼品兑换记录的回调监听接口
     */
    interface ExchangeRecordListener extends ExceptionListener {

        /**
         * 已获取礼品兑换记录
         *
         * @param list 礼品兑换记录
         */
        void onListExchangeRecordSuccess(@NonNull List<ExchangeRecordInfo> list);
    }

    /**
     * Besides the listener methods, SignInView supplies its host activity and presenter, giving
     * code that holds only the view a route to both.
     */
    interface SignInView extends ViewContract, PresentsCoinListener, ExchangeRecordListener, SignInResultListener {

        /**
         * 显示加载状态
         *
         * @param isVisible 是否显示
         */
        void toggleLoadingViewVisibility(boolean isVisible);

        /**
         * 获取当前Activity
         *
         * @return Activity
         */
        Activity getHostActivity();

        /**
         * Returns the IntegralPresenter that backs this view; it carries no null annotation,
         * unlike the nullable getters in LoginContract.
         */
        IntegralPresenter getPresenter();
    }
}
