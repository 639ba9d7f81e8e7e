package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.GamePacksInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * 游戏礼包 View接口
 */

public interface GamePacksContract extends ViewContract {


    /**
     * 请求游戏礼包列表成功
     *
     * @param value 游戏礼包
     */
    void requestGamePacksListSuccess(@NonNull List<GamePacksInfo> value);

    /**
     * 兑换游戏礼包
     *
     * @param value 礼包id
     */
    void exchangeGamePacks(@NonNull String value);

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
