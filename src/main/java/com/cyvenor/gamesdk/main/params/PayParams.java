/*
 * Carries a payment channel and channel id; isValid requires both to be non-empty.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class PayParams {

    public String channel;
    public String channelId;

    public boolean isValid() {
        return !TextUtils.isEmpty(channel) && !TextUtils.isEmpty(channelId);
    }

}
