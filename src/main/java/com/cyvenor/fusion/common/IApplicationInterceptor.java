/*
 * Declares four hooks that match Application lifecycle steps (attaching the base context,
 * configuration change, creation and termination), each receiving the application and returning a
 * boolean to its caller.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public interface IApplicationInterceptor {
    boolean handleAttachBaseContext(Application application, Context base);

    boolean handleOnConfigurationChanged(Application application, Configuration newConfig);

    boolean handleOnCreate(Application application);

    boolean handleOnTerminate(Application application);
}
