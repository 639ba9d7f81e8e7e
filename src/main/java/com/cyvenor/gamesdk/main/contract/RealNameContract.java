/*
 * Real-name verification reports success with the user info plus a Bundle, failure with an
 * exception info, and toggles loading; no parameter is null-annotated.
 */
package com.cyvenor.gamesdk.main.contract;

import android.os.Bundle;

import com.cyvenor.gamesdk.mvp.ViewContract;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 实名认证Contract
 */

public interface RealNameContract extends ViewContract {

    void onRealNameSuccess(ImgoGameUserInfo userInfo, Bundle bundle);

    void onExceptionInfo(ImgoExceptionInfo info);

    void toggleLoadingViewVisibility(boolean isVisibility);
}
