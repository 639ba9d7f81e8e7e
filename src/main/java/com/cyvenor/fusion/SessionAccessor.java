/*
 * Static shortcut to Coordinator's getUserInfo, returning its LoginInfo.
 */
package com.cyvenor.fusion;

public class SessionAccessor {

    public static LoginInfo getSession() {
        return Coordinator.getInstance().getUserInfo();
    }

}
