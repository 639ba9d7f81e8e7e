package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;

public abstract class FusionPluginUser implements IPluginUser {

    @Override
    public abstract boolean isSupportMethod(String methodName);

    @KeepIt
    public void init(Activity activity) {
        // called once after the plugin has been created
    }

    @Override
    public void login(Activity activity) {
        // to show login
    }

    @Override
    public void loginCustom(Activity activity, String loginCustom) {
        // to show login
    }

    @Override
    public void logout(Activity activity) {
        // to logout
    }

    @Override
    public void switchLogin(Activity activity) {
        // to reload login
    }
    @Override
    public void openCertificate(Activity activity, String loginCustom, int level) {
        // to open user certificate
    }

    @Override
    public void queryCertification(Activity activity, String loginCustom, int level) {
        // to query user certify state
    }
    @Override
    public void openCustomerService(Activity activity) {
        // to open customer service
    }

     @Override
    public void submitExtraData(Activity activity, String product, ExtraDataParameters parameters) {
        // to submit game data to platform
    }

    @Override
    public void exit(Activity activity) {
        // to exit SDK
    }

    @Override
    public void openUserCenter(Activity activity) {
        // to open user-center
    }
}
