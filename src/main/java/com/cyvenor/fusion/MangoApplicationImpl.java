/*
 * Process-wide handler for the application lifecycle, reached through a lazily created singleton.
 * attachBaseContext must run first: it installs multidex, records the application, initializes
 * native loading and stores the process id and name. Unless ApplicationInterceptor claims that
 * step, it also creates bridge connectors by class name and hands them to Coordinator. The other
 * lifecycle methods pass the call to Coordinator along with a subprocess flag, true when the
 * stored process name is not the main process. Most of them consult the interceptor first and skip
 * Coordinator when it reports the call handled.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;
import com.cyvenor.fusion.common.ApplicationInterceptor;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.MultiDexInstaller;
import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MangoApplicationImpl {

    private static final String TAG = MangoApplicationImpl.class.getSimpleName();

    private int processId;
    /**
     * Set in attachBaseContext and read by every later callback to work out the subprocess flag.
     */
    private String processName;

    @KeepIt
    public MangoApplicationImpl() {
        NetworkConnectivity.getInstance(); // Note: ensure init of NetworkConnectivity.
    }

    /**
     * Builds an instance through the no-argument constructor. It returns null when the class is
     * absent (silently) or cannot be constructed (stack trace printed). Callers cast the result,
     * so a class that exists but does not implement the expected interface fails there with
     * ClassCastException.
     */
    private Object instantiateClass(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (ClassNotFoundException ignored) {
            // Class not found!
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

    private static class InstanceHolder {

        /**
         * Created on the first getInstance call; class initialization runs this once, and the
         * constructor touches NetworkConnectivity so that singleton exists early.
         */
        private static final MangoApplicationImpl INSTANCE = new MangoApplicationImpl();

    }

    @KeepIt
    public static MangoApplicationImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @KeepIt
    public void attachBaseContext(Application client, Context base) {
        // Multidex failures are printed and ignored so the rest of startup still runs.
        try {
            MultiDexInstaller.install(base);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initialize based application.
        ContextProvider.setApplication(client);
        // initialize native library
        SystemDelegate systemDelegate = new SystemDelegate();
        NativeLoader.initIfUninitialized(systemDelegate);

        processId = android.os.Process.myPid();
        processName = ProcessHelper.getCurrentProcessName(base);

        // A true result means the interceptor handled the call, so no connectors are created and
        // Coordinator is not initialized.
        if (!ApplicationInterceptor.getInstance().handleAttachBaseContext(client, base)) {
            IApplicationBridgeConnector applicationBridgeConnector = (IApplicationBridgeConnector)
                    instantiateClass("com.cyvenor.fusion.universal.connector.ApplicationBridgeConnector");

            // Set in every process; a null from instantiateClass is passed on unchanged.
            Coordinator.getInstance().setApplicationBridgeConnector(applicationBridgeConnector);

            // Only the main process gets activity and platform connectors and calls init with
            // subprocess false; other processes call init with true.
            if (ProcessHelper.isMainProcess(base, processName)) {
                IActivityBridgeConnector activityBridgeConnector = (IActivityBridgeConnector)
                        instantiateClass("com.cyvenor.fusion.universal.connector.ActivityBridgeConnector");

                Coordinator.getInstance().setActivityBridgeConnector(activityBridgeConnector);
                IPlatformBridgeConnector platformBridgeConnector = (IPlatformBridgeConnector)
                        instantiateClass("com.cyvenor.fusion.universal.connector.PlatformBridgeConnector");

                Coordinator.getInstance().setPlatformBridgeConnector(platformBridgeConnector);
                Coordinator.getInstance().init(client, base, false);
            } else {
                Log.i(TAG, "# >>> [F] application attachBaseContext called in sub process");
                Coordinator.getInstance().init(client, base, true);
            }
        }
    }

    @KeepIt
    public void onConfigurationChanged(Application client, Configuration configuration) {
        if (!ApplicationInterceptor.getInstance().handleOnConfigurationChanged(client, configuration)) {
            // Subprocess flag: in the main process isMainProcess is true, so Coordinator receives
            // false.
            Coordinator.getInstance().onConfigurationChanged(client, configuration, !ProcessHelper.isMainProcess(client, processName));
        }
    }

    @KeepIt
    public void onCreate(Application client) {
        if (!ApplicationInterceptor.getInstance().handleOnCreate(client)) {
            // Note: NetworkConnectivity.register needs a Context, so it is called in onCreate().
            NetworkConnectivity.getInstance().register(client.getApplicationContext());

            if (ProcessHelper.isMainProcess(client, processName)) {
                Coordinator.getInstance().initApplication(client, false);
            } else {
                Log.i(TAG, "# >>> [F] application onCreate called in sub process");
                Coordinator.getInstance().initApplication(client, true);
            }
        }
    }

    @KeepIt
    public void onLowMemory(Application client) {
        // Bypasses the interceptor and forwards to Coordinator.attachApplication with the
        // subprocess flag.
        Coordinator.getInstance().attachApplication(client, !ProcessHelper.isMainProcess(client, processName));
    }

    @KeepIt
    public void onTerminate(Application client) {
        if (!ApplicationInterceptor.getInstance().handleOnTerminate(client)) {
            // Note: NetworkConnectivity.unregister needs a Context, so it is called in onTerminate().
            NetworkConnectivity.getInstance().unregister(client.getApplicationContext());

            Coordinator.getInstance().onTerminate(client, !ProcessHelper.isMainProcess(client, processName));
        }
    }

    @KeepIt
    public void onTrimMemory(Application client, int level) {
        // Bypasses the interceptor and forwards the trim level to
        // Coordinator.initApplicationModule with the subprocess flag.
        Coordinator.getInstance().initApplicationModule(client, level, !ProcessHelper.isMainProcess(client, processName));
    }
}
