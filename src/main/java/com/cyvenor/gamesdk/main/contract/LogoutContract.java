package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 注销 View接口
 */
public interface LogoutContract extends ViewContract {

    /**
     * SDK注销成功
     */
    void onSDKLogoutSuccess();

    /**
     * 获取用户徒币成功
     *
     * @param value 用户徒币信息
     */
    void onRequestUserCoinSuccess(@NonNull UserCoinInfo value);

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
