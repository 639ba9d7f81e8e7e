/*
 * Creates the user plugin through PluginManager and routes login, logout, exit, certificate,
 * role-report and method-support calls to it. Without a plugin, login reports a failure through
 * MangoMiddleware.onLoginResponse, the other calls do nothing, and isMethodSupported returns
 * false.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginManager;
import com.cyvenor.fusion.parameters.ExtraDataParameters;

import java.util.concurrent.atomic.AtomicInteger;

public class UserPluginManager {

    private static final String TAG = UserPluginManager.class.getSimpleName();

    // -1: not initialized, 0: initializing, 1: initialized
    private AtomicInteger initState = new AtomicInteger(-1);

    private IPluginUser userPlugin;

    public IPluginUser getUserPlugin() {
        return userPlugin;
    }

    public void initUserPlugin(Activity activity) {
        // Set before creation, so a failed creation leaves the state at 0.
        initState.set(0);

        // Each call replaces any plugin from an earlier call, and the instanceof check below then
        // applies to the new one.
        userPlugin = (IPluginUser) PluginManager.getInstance().createPlugin(IPluginUser.PLUGIN_TYPE, activity);

        if (userPlugin == null) {
            Log.e(TAG, "# >>> [F] initialize [" + IPluginUser.PLUGIN_TYPE + "] failed!");
        } else {
            initState.set(1);

            // A FusionPluginUser also needs init(activity), which is called only after the state
            // is set to 1.
            if (userPlugin instanceof FusionPluginUser) {
                ((FusionPluginUser) userPlugin).init(activity);
            }
        }

    }

    /**
     * Like the other forwarding methods, this does nothing without a plugin and reports nothing
     * back.
     */
    public void openCertificate(Activity activity, String loginCustom, int level) {
        if (userPlugin != null) {
            this.userPlugin.openCertificate(activity, loginCustom, level);
        }
    }

    public void submitExtraData(Activity activity, String product, ExtraDataParameters parameters) {
        if (userPlugin != null) {
            if (parameters.getDataType()==3){

            }
            // The parameters reach the plugin unchanged for every data type.
            this.userPlugin.submitExtraData(activity, product, parameters);
        }
    }

    public boolean isMethodSupported(String methodName) {
        return userPlugin == null ? false
                : userPlugin.isSupportMethod(methodName);
    }

    public void login(Activity activity) {
        if (userPlugin == null) {
            int state = initState.get();
            switch (state) {
                default:
                    Log.e(TAG, "# >>> [F] login <" + state + ">");
                    // The message carries the state, for example uninitialized,code:-1 before any
                    // init or uninitialized,code:0 after a failed one; the third argument is null.
                    MangoMiddleware.getInstance().onLoginResponse(200003, "uninitialized" + ",code:" + state, null);
                    break;
            }
        } else {
            userPlugin.login(activity);
        }
    }

    public void queryCertification(Activity activity, String loginCustom, int level) {
        if (userPlugin != null) {
            this.userPlugin.queryCertification(activity, loginCustom, level);
        }
    }

    public void logout(Activity activity) {
        if (userPlugin != null) {
            userPlugin.logout(activity);
        }
    }

    public void exit(Activity activity) {
        if (userPlugin != null) {
            userPlugin.exit(activity);
        }
    }
}
