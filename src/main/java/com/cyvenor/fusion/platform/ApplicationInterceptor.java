/*
 * Implements the application lifecycle interceptor with no behavior. The attach,
 * configuration-change, create and terminate hooks each return false at once, and the constructor
 * keeps no state.
 */
package com.cyvenor.fusion.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.IApplicationInterceptor;
import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public class ApplicationInterceptor implements IApplicationInterceptor {

    @KeepIt
    public ApplicationInterceptor() {
    }

    @Override
    public boolean handleAttachBaseContext(Application application, Context base) {
        // Neither the application nor the base context is read, and the same holds for the other
        // three hooks.
        return false;
    }

    @Override
    public boolean handleOnConfigurationChanged(Application application,
            Configuration newConfig) {
        return false;
    }

    @Override
    public boolean handleOnCreate(Application application) {
        return false;
    }

    @Override
    public boolean handleOnTerminate(Application application) {
        return false;
    }

}
