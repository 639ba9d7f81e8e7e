/*
 * Declares callbacks for each Android Activity lifecycle stage, each receiving the Activity; the
 * one-argument onCreate is deprecated in favour of the Bundle form.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.os.Bundle;

public interface Lifecycle {

    @Deprecated
    void onCreate(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);
}
