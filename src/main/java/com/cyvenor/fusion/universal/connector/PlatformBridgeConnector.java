/*
 * Implements IPlatformBridgeConnector with each platform action left empty, so login, logout,
 * certification, extra-data, exit and pay calls return without doing anything. Only initialize
 * does work, handing the activity and the middleware's parameters to ImgoSDK.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Activity;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.platform.ImgoSDK;

/**
 * 连接器 - 阉割版，代理平台集成功能回调
 *
 */
@KeepIt
public class PlatformBridgeConnector implements IPlatformBridgeConnector {
    /**
     * 构造器
     */
    @KeepIt
    public PlatformBridgeConnector() {

    }

    @Override
    public void login(Activity activity) {

    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void queryCertification(Activity activity, String notifyUrl, int age) {

    }

    @Override
    public void openCertificate(Activity activity, String notifyUrl, int age) {

    }

    @Override
    public void submitExtraData(Activity activity, String step, ExtraDataParameters parameters) {

    }

    /**
     * The exit listener is never invoked here, so a caller waiting on it receives no callback from
     * this class.
     */
    @Override
    public void exit(Activity activity, IMangoExitListener listener) {

    }

    @Override
    public void pay(Activity activity, String notifyUrl, PaymentParameters parameters) {

    }

    @Override
    public boolean initialize(Activity activity) {
        // Settings come from MangoMiddleware.getMangoParameters(); false is returned whatever init
        // does.
        ImgoSDK.getInstance().init(activity, MangoMiddleware.getInstance().getMangoParameters());

        return false;
    }
}
