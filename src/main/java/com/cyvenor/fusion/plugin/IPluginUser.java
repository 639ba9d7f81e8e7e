package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;

/**
 * The plugin types
 * <ul>
 * <li> 1:UserPlugin;</li>
 * <li> 2:PayPlugin;</li>
 * <li> 8:AgreementPlugin</li>
 * </ul>
 */
public interface IPluginUser extends IPlugin {

    /**
     * The type of UserPlugin
     */
    int PLUGIN_TYPE = 1;

    void loginCustom(Activity activity, String loginCustom);

    /**
     * 登录认证接口
     *
     * @param activity activity
     */
    void login(Activity activity);

    /**
     * Switches the logged-in account.
     *
     * @param activity activity
     */
    void switchLogin(Activity activity);

    void openCertificate(Activity activity, String loginCustom, int level);
    void queryCertification(Activity activity, String loginCustom, int level);

    /**
     * logout account.
     * @param activity activity
     */
    void logout(Activity activity);

    /**
     * 提交玩家信息
     *
     * @param activity activity
     * @param product  product
     * @param parameters extra data
     */
    void submitExtraData(Activity activity, String product, ExtraDataParameters parameters);

    /**
     * 退出SDK
     * @param activity activity
     */
    void exit(Activity activity);

    /**
     * Opens customer service center
     *
     * @param activity activity
     */
    @KeepIt
    void openCustomerService(Activity activity);

    /**
     * Opens user-center
     * @param activity activity
     */
    @KeepIt
    void openUserCenter(Activity activity);
}
