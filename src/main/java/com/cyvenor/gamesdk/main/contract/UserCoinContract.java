package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 用户徒币 View接口
 */

public interface UserCoinContract extends ViewContract {

    /**
     * 请求用户的徒币成功
     *
     * @param value 用户徒币
     */
    void onRequestUserCoinSuccess(@NonNull UserCoinInfo value);

    /**
     * 请求未读消息数量成功
     *
     * @param value 未读消息数量
     */
    void onRequestUnReadMessageCountSuccess(@NonNull int value);

    /**
     * 异常信息
     *
     * @param info 异常信息
     */
    void onExceptionInfo(@NonNull ImgoExceptionInfo info);
}
