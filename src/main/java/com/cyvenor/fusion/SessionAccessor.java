package com.cyvenor.fusion;

import com.cyvenor.fusion.g.LoginInfo;

/**
 * Static path to the Coordinator's current LoginInfo for code that does not hold the SDK instance.
 */
public class SessionAccessor {

    public static LoginInfo getSession() {
        return Coordinator.getInstance().getUserInfo();
    }

}
