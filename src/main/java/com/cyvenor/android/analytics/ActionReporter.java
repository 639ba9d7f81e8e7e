/*
 * Declares the callback contract that each analytics reporter implements: app and activity
 * lifecycle hooks plus game events for login, role creation, level change, checkout and purchase.
 * Callers pass raw game values, and each implementation decides which ones to forward to its
 * library and in what shape.
 */
package com.cyvenor.android.analytics;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

public interface ActionReporter {
    void onPrepare();
    /**
     * uuid may be null. The implementations in this package report a login only when refresh is
     * true.
     */
    void onLogin(int userChannel, @Nullable String uuid, String unionId, String platformToken, boolean refresh, String userData);
    void onCreateRole(String uuid, String unionId, String serverId, String serverName, String roleId, String roleName, String roleLevel);
    void onActivityResumed(Activity activity);
    void onUpdateLevel(String uuid, String unionId, String serverId, String serverName, String roleId, String roleName, String roleLevel);
    /**
     * Takes the same fifteen parameters as onPurchase, so one order's fields can be passed to
     * both. Both implementations here drop the call unless payDiscount is true.
     */
    void onCheckout(String orderNo, String unionId, String gameFlag, int checkoutChannel,
                    String serverId, String serverName, String currencyUnit,
                    int currencyAmount, String productCatalog, String productCode, String roleId, String roleName,
                    String roleLevel, boolean payDiscount, String remark);
    void onPurchase(String orderNo, String unionId, String gameFlag, int checkoutChannel,
                    String serverId, String serverName, String currencyUnit,
                    int currencyAmount, String productCatalog, String productCode, String roleId, String roleName,
                    String roleLevel, boolean payDiscount, String remark);
    void onDestroy();
    void onActivityPaused(Activity activity);
    void onAppStart(Application application);
}
