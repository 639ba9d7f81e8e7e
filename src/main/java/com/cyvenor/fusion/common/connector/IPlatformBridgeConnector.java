/*
 * Declares the platform operations an Activity drives: initialization, certification, login,
 * logout, payment, extra event data and exit, each run against the given Activity.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Activity;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public interface IPlatformBridgeConnector {

    /**
     * Only initialize returns a value; every other operation returns nothing.
     */
    boolean initialize(Activity activity);

    void openCertificate(Activity activity, String ticket, int type);

    void queryCertification(Activity activity, String ticket, int type);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, String itemName, PaymentParameters parameters);

    void submitExtraData(Activity activity, String eventID, ExtraDataParameters parameters);

    void exit(Activity activity, IMangoExitListener listener);

}
