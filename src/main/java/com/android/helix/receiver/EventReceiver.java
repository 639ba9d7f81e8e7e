/*
 * Event receiver with no handling of its own; every message goes straight to BaseReceiver.handle.
 */
package com.android.helix.receiver;

import com.cyvenor.fusion.event.BaseReceiver;

public class EventReceiver extends BaseReceiver {
    @Override
    protected boolean handle(int msg, Object... params) {
        return super.handle(msg, params);
    }
}
