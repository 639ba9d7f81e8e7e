/*
 * Result callbacks for init, login, pay, logout and exit, each with a status code; login carries a
 * token.
 */
package com.cyvenor.fusion;

public interface IMangoListener {

    void onInitResponse(int code, String message);

    void onLoginResponse(int code, MangoToken token);

    void onPayResponse(int code, String message);

    void onLogoutResponse(int code, String message);

    void onExitResponse(int code, String message);

}
