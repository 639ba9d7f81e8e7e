package com.cyvenor.gamesdk.main.contract;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * 消息 View接口
 */

public interface MessageContract extends ViewContract {

    /**
     * 请求消息列表成功
     *
     * @param value 消息列表
     */
    void onRequestMessageListSuccess(@NonNull List<MessageInfo> value);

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

    /**
     * 设置消息已读成功
     */
    void onReadMessageSuccess();

    /**
     * 删除消息成功
     */
    void onDelMessageSuccess();
}
