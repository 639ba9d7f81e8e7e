/*
 * Declares the payment screen's callbacks. PayView joins the request and query listeners, so one
 * implementer receives the available pay modes, coupons and discount results while preparing a
 * payment, as well as the order-query success. Every failure reaches one onExceptionInfo, whose
 * info may be null. Only the pay-mode list is marked non-null, while the coupon list and the
 * discount info may both be null.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付 View接口
 */

public interface PayContract {

    interface PayView extends ViewContract, PayRequestListener, PayQueryListener {

        /**
         * Takes the payment info to show; unlike the listener callbacks, its null-ness is not
         * annotated.
         */
        void showPay(ImgoPaymentInfo paymentInfo);

        void onAliPaySuccess();

        void finishActivity();

        void showWxH5PayRouter(PayOrderInfo info);

        /**
         * PayView exposes its presenter and host activity, so code that holds only the view can
         * reach both.
         */
        ImgoPayPresenter getPresenter();

        Activity hostActivity();

        void toggleLoadingViewVisibility(boolean isVisibility);
    }

    /**
     * 通用的回调监听接口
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
     * 查询订单操作的方法接口
     */
    interface PayQueryListener extends ExceptionListener {

        /**
         * 查询订单成功
         */
        void onQuerySuccess();
    }

    /**
     * 请求支付所需的方法接口
     */
    interface PayRequestListener extends ExceptionListener {

        /**
         * 获取当前支持的支付方式成功
         *
         * @param payModeInfo 返回的可用的支付方式的列表，可用于渲染支付方式UI
         */
        void onRequestPayModeListSuccess(@NonNull List<PayModeInfo> payModeInfo);

        /**
         * 获取当前可用的优惠券的回调，携带具体的优惠券列表
         *
         * @param entities 返回的优惠券的列表，可用于选择
         */
        void onRequestCouponsSuccess(@Nullable ArrayList<CouponsEntity> entities);

        /**
         * 计算使用优惠券或其他优惠选项后，实付款等信息的成功回调
         *
         * @param discountInfo 优惠信息
         */
        void onRequestDiscountSuccess(@Nullable DiscountCheckInfo discountInfo);
    }
}
