/*
 * Deprecated hook that receives an activity to run initialization on.
 */
package com.cyvenor.fusion;

import android.app.Activity;

@Deprecated
public interface InitializeDelegate {

    void initialize(Activity activity);

}
