/*
 * Forwards Application lifecycle events to an optional platform delegate. On the first getInstance
 * call it reflectively loads com.cyvenor.fusion.platform.ApplicationInterceptor and builds it
 * through its no-argument constructor. If the class is absent or cannot be constructed, the
 * delegate stays null. In that case each handle method returns false, meaning no delegate took the
 * event.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Application 拦截器
 */
public class ApplicationInterceptor {

    /**
     * Null when reflective creation failed; every handle method checks it before delegating.
     */
    private IApplicationInterceptor interceptor;
    private static final String TAG = ApplicationInterceptor.class.getSimpleName();

    private ApplicationInterceptor() {
        // A null result casts without error, but a loaded class that does not implement
        // IApplicationInterceptor makes this cast throw ClassCastException.
        interceptor = (IApplicationInterceptor) createInterceptor();
    }

    /**
     * Returns null on any reflective failure. A missing class is ignored silently, while the other
     * failures print a stack trace.
     */
    private Object createInterceptor() {
        try {
            Class<?> clazz = Class.forName("com.cyvenor.fusion.platform.ApplicationInterceptor");
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            Object newInstance = constructor.newInstance();
            return newInstance;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ApplicationInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * JVM class initialization runs the private constructor once, on the first getInstance call,
     * so the reflective lookup happens at most once per process.
     */
    private static class InstanceHolder {
        private static final ApplicationInterceptor INSTANCE = new ApplicationInterceptor();
    }

    /**
     * Each handle method passes its arguments through unchanged and returns the delegate's answer,
     * or false when there is no delegate.
     */
    public boolean handleAttachBaseContext(Application application, Context base) {
        boolean handle = false;
        if (interceptor != null) {
            handle = interceptor.handleAttachBaseContext(application, base);
        }
        return handle;
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        boolean handle = false;
        if (interceptor != null) {
            handle = interceptor.handleOnConfigurationChanged(application, newConfig);
        }
        return handle;
    }

    public boolean handleOnCreate(Application application) {
        boolean handle = false;
        if (interceptor != null) {
            handle = interceptor.handleOnCreate(application);
        }
        return handle;
    }

    public boolean handleOnTerminate(Application application) {
        boolean handle = false;
        if (interceptor != null) {
            handle = interceptor.handleOnTerminate(application);
        }
        return handle;
    }
}
