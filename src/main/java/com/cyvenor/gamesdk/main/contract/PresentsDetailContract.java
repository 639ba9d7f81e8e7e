package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.ExchangeVirtualPresentsInfo;
import com.cyvenor.gamesdk.entity.PresentsDetailInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 礼品详情 View接口
 */

public interface PresentsDetailContract extends ViewContract {

    /**
     * 请求礼品详情成功
     *
     * @param presentsInfo 礼品详情信息
     */
    void onRequestPresentsInfoSuccess(@NonNull PresentsDetailInfo presentsInfo);

    /**
     * 兑换虚拟礼品成功
     *
     * @param info 虚拟礼品信息
     */
    void onExchangeVirtualPresentsSuccess(@NonNull ExchangeVirtualPresentsInfo info);

    /**
     * 异常信息
     *
     * @param info 异常信息
     */
    void onExceptionInfo(@NonNull ImgoExceptionInfo info);

    /**
     * 显示加载状态
     *
     * @param isVisible 是否显示
     */
    void toggleLoadingViewVisibility(boolean isVisible);
}
