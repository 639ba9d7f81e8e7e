package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * 优惠券View接口
 */

public interface CouponsContract extends ViewContract {

    /**
     * 请求可用优惠券的结果回调
     *
     * @param entities 优惠券列表
     */
    void onRequestCouponsSuccess(@NonNull List<CouponsEntity> entities);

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
