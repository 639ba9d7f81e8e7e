/*
 * Callbacks mirroring the Application lifecycle, each taking the application instance so a
 * listener outside the class can act on it.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void attachBaseContext(Application client, Context base);

    void onConfigurationChanged(Application client, Configuration configuration);

    void onCreate(Application client);

    void onTerminate(Application client);

}
