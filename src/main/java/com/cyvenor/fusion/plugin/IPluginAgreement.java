package com.cyvenor.fusion.plugin;

/**
 * <Enum of plugin types>
 * <ol>
 * <li> 1:UserPlugin;</li>
 * <li> 2:PayPlugin;</li>
 * <li> 8:AgreementPlugin</li>
 * </ol>
 */
public interface IPluginAgreement extends IPlugin {
    /**
     * The type of AgreementPlugin
     */
    int PLUGIN_TYPE = 8;

    interface Callback2 {
        void onResult(boolean agree);
    }

    void showDialog(Callback2 callback);

    void destroy();
}
