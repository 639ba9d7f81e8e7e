/*
 * Defines the order-list screen's callbacks: the loaded records, a failure info that is never
 * null, and a loading-indicator toggle.
 */
package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * 我的订单页面接口
 */

public interface OrderListContract extends ViewContract {

    /**
     * 请求游戏订单列表返回的结果
     *
     * @param records 订单列表
     */
    void onRequestOrderListSuccess(@Nullable List<OrderRecordInfo> records);

    /**
     * 异常信息
     *
     * @param info 异常信息
     */
    void onExceptionInfo(@NonNull ImgoExceptionInfo info);


    /**
     * Records passed on success are marked nullable, so implementers must handle null as well as
     * an empty list.
     */
    void toggleLoadingViewVisibility(boolean isVisible);
}
