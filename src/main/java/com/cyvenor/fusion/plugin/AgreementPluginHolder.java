/*
 * Lazily creates the agreement plugin through PluginManager, gives it SDK config when it is the
 * built-in FusionPluginAgreement, and fronts its dialog calls. initPlugin must run before
 * showAgreementDialog for the plugin to be used; without a plugin, showAgreementDialog reports
 * agreement as granted so callers are not blocked.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.util.Log;

import com.cyvenor.fusion.SdkConfig;
import com.cyvenor.fusion.base.PluginManager;

public class AgreementPluginHolder {
    private static final String TAG = AgreementPluginHolder.class.getSimpleName();

    private IPluginAgreement agreementPlugin;

    @MainThread
    public void initPlugin(Activity activity, SdkConfig config) {
        // The lock plus null check stops a second call from creating another plugin; if
        // createPlugin yields null the field stays null and a later call tries again.
        synchronized (this) {
            if (agreementPlugin == null) {
                agreementPlugin = (IPluginAgreement) PluginManager.getInstance().createPlugin(IPluginAgreement.PLUGIN_TYPE, activity);

                // Only the built-in implementation reads metadata; other plugin classes get no
                // config.
                if (agreementPlugin instanceof FusionPluginAgreement) {
                    ((FusionPluginAgreement) agreementPlugin).loadConfig(config);
                }

            }
        }
    }

    @MainThread
    public void showAgreementDialog(IPluginAgreement.Callback2 callback) {
        if (isPluginReady()) {
            agreementPlugin.showDialog(callback);
        } else {
            // With no plugin, a non-null callback gets true at once, so agreement is treated as
            // given.
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    public static boolean isAgreementPluginSupported() {
        boolean support = PluginManager.getInstance().hasPlugin(IPluginAgreement.PLUGIN_TYPE);
        Log.i(TAG, "# >>> [F] isSupport 8 Plugin: " + support);
        return support;
    }

    @MainThread
    public boolean isPluginReady() {
        if (agreementPlugin == null) {
            Log.e(TAG, "The policy plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }

    @MainThread
    public void release() {
        if (agreementPlugin != null) {
            agreementPlugin.destroy();
        }
    }

}
