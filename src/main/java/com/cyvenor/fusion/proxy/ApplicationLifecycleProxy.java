/*
 * Passes Application lifecycle events first to an optional ApplicationBridge and then to each
 * IApplicationListener that loadListeners created. loadListeners should run before
 * attachBaseContext and onCreate; otherwise the list is empty and only the bridge hears these
 * events. For subprocesses, only listeners implementing IFullApplicationListener are called,
 * through their subprocess methods, and plain listeners are skipped. onTrimMemory and
 * onAppTerminate reach only the bridge.
 */
package com.cyvenor.fusion.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.cyvenor.fusion.ApplicationListenerFactory;
import com.cyvenor.fusion.IApplicationListener;
import com.cyvenor.fusion.IFullApplicationListener;
import com.cyvenor.fusion.bridge.ApplicationBridge;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationLifecycleProxy {
    private static final String TAG = ApplicationLifecycleProxy.class.getSimpleName();

    /**
     * Holds only non-null listeners, because loadListeners filters out nulls. Their order follows
     * the HashMap iteration over the names, not the order in which the names were added.
     */
    private List<IApplicationListener> listeners = new ArrayList<>(2);
    private ApplicationBridge bridge = null;

    /**
     * Notifies the bridge first, then the listeners in list order.
     */
    public void onTerminate(Application application) {
        if (bridge != null) {
            bridge.terminate(application);
        }

        for (IApplicationListener listener : listeners) {
            listener.onTerminate(application);
        }
    }

    public void onTrimMemory(Application application, int level) {
        if (bridge != null) {
            bridge.trimMemory(application, level);
        }
    }

    /**
     * Example: isSubprocess true with a listener that only implements IApplicationListener means
     * that listener receives nothing for this event.
     */
    public void attachBaseContext(Application application, Context base, boolean isSubprocess) {
        if (bridge != null) {
            bridge.attachBaseContext(application, base);
        }

        for (IApplicationListener listener : listeners) {
            if (listener != null) {
                if (isSubprocess) {
                    if (listener instanceof IFullApplicationListener) {
                        ((IFullApplicationListener) listener).attachSubprocessBaseContext(application, base);
                    }
                } else {
                    listener.attachBaseContext(application, base);
                }
            }
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        if (bridge != null) {
            bridge.configurationChanged(application, newConfig);
        }

        for (IApplicationListener listener : listeners) {
            listener.onConfigurationChanged(application, newConfig);
        }
    }

    /**
     * Rebuilds the list from scratch and uses only the map keys; the Boolean values are never
     * read. An exception from the factory ends the loop, and listeners created before it stay in
     * the list.
     */
    public void loadListeners(Application application, HashMap<String, Boolean> listenerNames) {
        listeners.clear();
        try {
            for (Map.Entry<String, Boolean> entry : listenerNames.entrySet()) {
                IApplicationListener listener = ApplicationListenerFactory.createListener(application, entry.getKey());
                if (listener != null) {
                    listeners.add(listener);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like attachBaseContext, the bridge runs first, and the subprocess flag selects
     * onSubprocessCreate for full listeners only.
     */
    public void onCreate(Application application, boolean isSubprocess) {
        if (bridge != null) {
            bridge.create(application);
        }

        for (IApplicationListener listener : listeners) {
            if (listener != null) {
                if (isSubprocess) {
                    if (listener instanceof IFullApplicationListener) {
                        ((IFullApplicationListener) listener).onSubprocessCreate(application);
                    }
                } else {
                    listener.onCreate(application);
                }
            }
        }
    }

    /**
     * Replaces any earlier bridge, so only the most recent connector receives events.
     */
    public void setConnector(IApplicationBridgeConnector connector) {
        Log.i(TAG, "# >>> [F] SAPBC");
        this.bridge = new ApplicationBridge(connector);
    }

    public void onAppTerminate(Application application) {
        if (bridge != null) {
            bridge.lowMemory(application);
        }
    }
}
