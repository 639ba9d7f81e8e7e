/*
 * Defines the view that automatic login reports to: success arrives through onAutoLoginSuccess and
 * failure through onExceptionInfo, whose info may be null, as may the host activity.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

public interface AutoLoginContract {

    interface AutoLoginView extends ViewContract, ExceptionListener {

        void onAutoLoginSuccess();

        @Nullable
        Activity hostActivity();
    }

    /**
     * 通用的异常回调监听接口
     */
    interface ExceptionListener {

        /**
         * 异常信息
         *
         * @param info 异常信息
         */
        void onExceptionInfo(@Nullable ImgoExceptionInfo info);
    }
}
