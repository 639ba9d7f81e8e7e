package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.ExpressInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 快递查询 View接口
 */

public interface ExpressContract extends ViewContract {

    /**
     * 请求快递信息成功
     *
     * @param expressInfo 快递信息
     */
    void onRequestExpressInfoSuccess(@NonNull ExpressInfo expressInfo);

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
