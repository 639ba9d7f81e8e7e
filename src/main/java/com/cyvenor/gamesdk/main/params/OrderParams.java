/*
 * Describes an order's receiver; isValid uses useAlternate to choose which address field must be
 * filled.
 */
package com.cyvenor.gamesdk.main.params;

import android.text.TextUtils;

public class OrderParams {

    /**
     * priority and remark are never read by isValid, so they have no effect on validity.
     */
    public int priority;
    public String receiverName;
    public String receiverPhone;
    public String receiverAddress;
    public String alternateAddress;
    public boolean useAlternate;
    public String remark;

    public boolean isValid() {
        // Both branches require name and phone; only the address being checked switches, so with
        // useAlternate true an empty receiverAddress still passes.
        if (useAlternate) {
            return !TextUtils.isEmpty(alternateAddress)
                    && !TextUtils.isEmpty(receiverPhone)
                    && !TextUtils.isEmpty(receiverName);
        } else {
            return !TextUtils.isEmpty(receiverAddress)
                    && !TextUtils.isEmpty(receiverPhone)
                    && !TextUtils.isEmpty(receiverName);
        }
    }

}
