package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 更新密码 View接口
 */

public interface UpdatePwdContract extends ViewContract {

    /**
     * 更新密码成功
     */
    void updatePwdSuccess();

    /**
     * 异常信息
     *
     * @param info 异常信息
     */
    void onExceptionInfo(ImgoExceptionInfo info);

    /**
     * 显示加载状态
     *
     * @param isVisible 是否显示
     */
    void toggleLoadingViewVisibility(boolean isVisible);
}
