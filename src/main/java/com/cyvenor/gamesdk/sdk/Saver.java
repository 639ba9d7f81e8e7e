/*
 * Declares hooks for saving and restoring an Activity's instance state through a Bundle.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.os.Bundle;

public interface Saver {

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);
}
