/*
 * Callbacks for login, payment, re-login and exit outcomes. Failures carry a description and a
 * numeric code, and goodsLssue carries an order id, product id and price.
 */
package com.ixlerex.tzchannellibrary.ixlerex.listener;

/**
 * SDK results that IXLEREX hands to the game activity.
 */
public interface ISDKListener {

    void CallCarrierPay();

    void LoginFail(String desc, int code);

    void LoginSuccess(String userId, String token, String desc);

    void PayCancel();

    void PayFail(String desc, int code);

    void PaySuccess(String orderId);

    void ReLoginSuccess();

    void exit();

    void exitanCancel();

    void goodsLssue(String orderId, String productId, String price);
}
