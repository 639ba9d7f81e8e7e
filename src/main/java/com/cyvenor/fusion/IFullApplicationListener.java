/*
 * Adds separate attach and create callbacks for subprocesses to the application listener.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;

public interface IFullApplicationListener extends IApplicationListener {

    void attachSubprocessBaseContext(Application client, Context base);

    void onSubprocessCreate(Application client);

}
