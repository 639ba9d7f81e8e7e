/*
 * InitManager variant whose initialize forwards the activity to the stored delegate, only once
 * initialization has failed with a delegate attached.
 */
package com.cyvenor.fusion.init;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class DelegatingInitializer extends InitManager {

    private static final String TAG = DelegatingInitializer.class.getSimpleName();

    @KeepIt
    public DelegatingInitializer() {
    }

    @Deprecated
    public void initialize(Activity activity) {
        if (!isFailed() || delegate == null) {
            return;
        }
        delegate.initialize(activity);
    }

}
