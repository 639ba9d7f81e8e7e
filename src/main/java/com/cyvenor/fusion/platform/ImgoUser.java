/*
 * User plugin that answers isSupportMethod from a fixed list and forwards each call to the shared
 * ImgoSDK instance. Both logout and switchLogin run ImgoSDK.logout, and the certification calls
 * report the status stored at login.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.plugin.FusionPluginUser;
import com.cyvenor.fusion.utils.Arrays;

public class ImgoUser extends FusionPluginUser {

    /**
     * isSupportMethod answers true only for these four names; exit and the certification methods
     * are overridden below but not listed.
     */
    private static final String[] supportedMethods = {
            "login",
            "switchLogin",
            "submitExtraData",
            "logout",
    };
	private static final String TAG = ImgoUser.class.getSimpleName();

    /**
     * The activity argument is not kept; every call reaches ImgoSDK through its singleton instead.
     */
    @KeepIt
    public ImgoUser(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void login(Activity activity) {
        ImgoSDK.getInstance().login(activity);
    }

    /**
     * Switching account runs the same ImgoSDK.logout as logout, including clearing any pending SDK-side
     * logout.
     */
    @Override
    public void switchLogin(Activity activity) {
        ImgoSDK.getInstance().logout(activity);
    }

    @Override
    public void submitExtraData(Activity activity, String requestId, ExtraDataParameters parameters) {
        ImgoSDK.getInstance().submitExtraData(activity, requestId, parameters);
    }

    @Override
    public void logout(Activity activity) {
        ImgoSDK.getInstance().logout(activity);
    }

    @Override
    public void exit(Activity activity) {
        ImgoSDK.getInstance().exit(activity);
    }

    @Override
    public void queryCertification(Activity activity, String requestId, int requestCode) {
        ImgoSDK.getInstance().queryCertification(activity, requestId, requestCode);
    }

    @Override
    public void openCertificate(Activity activity, String requestId, int requestCode) {
        ImgoSDK.getInstance().openCertificate(activity, requestId, requestCode);
    }
}
