/*
 * Runs SDK start-up: it may ask for phone-state and storage permissions, then starts device-ID and
 * channel setup in parallel and reports completion on the given handler. The constructor drives
 * everything; when permissions are requested, a background thread waits on a latch that each grant
 * or denial counts down, then posts initIdentifiers to the handler. Two atomic flags, one set by
 * the device-ID listener and one by the channel thread, gate the final callback in notifyIfReady.
 */
package com.cyvenor.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cyvenor.android.annotation.KeepIt;
import com.cyvenor.android.channel.ChannelHelper;
import com.cyvenor.android.permissions.PermissionProvider;
import com.cyvenor.android.permissions.PermissionProviderFactory;
import com.cyvenor.android.permissions.PermissionResultListener;
import com.cyvenor.gamesdk.util.DeviceIDUtils;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppInitializer {
    private AppInitializer() {}
    /**
     * Field initializers run before this body; with mSkipPermissions at its initial true the
     * checks are skipped, the list stays empty and initIdentifiers runs straight away.
     */
    public AppInitializer(@NonNull Activity activity, @NonNull Handler handler, InitCallback callback) {
        appContext = activity.getApplicationContext();
        mainHandler = handler;
        this.callback = callback;
        permissionHelper = PermissionProviderFactory.create();
        if (!mSkipPermissions) {
            if (!permissionHelper.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!permissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (missingPermissions.size() > 0) {
            String[] permissions = missingPermissions.toArray(new String[0]);
            // Must come before requestPermissions: it blocks until the latch exists, so the
            // listener's countDown calls never reach a null permissionLatch.
            awaitPermissions(permissions.length);
            permissionHelper.requestPermissions(activity, permissions, new PermissionResultListener() {
                @Override
                public void onPermissionGranted(String permission, boolean alwaysDenied) {
                    // Grants and denials both count down, so start-up continues once every request
                    // is answered, whatever the outcome.
                    permissionLatch.countDown();
                }

                @Override
                public void onPermissionDenied(String permission, boolean alwaysDenied, boolean firstDenied) {
                    permissionLatch.countDown();
                }
            });
        } else {
            initIdentifiers();
        }
    }

    protected void onPermissionsGranted() {
        initIdentifiers();
    }

    /**
     * Starts a waiter thread that creates a latch of count entries and then signals ready; the
     * caller blocks only until the latch exists, not on the permission answers, so the calling
     * thread is not held while the user responds.
     */
    private void awaitPermissions(final int count) {
        final CountDownLatch ready = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    permissionLatch = new CountDownLatch(count);
                    ready.countDown();
                    permissionLatch.await();
                    if (permissionLatch.getCount() == 0) {
                        // Posting puts onPermissionsGranted, and so initIdentifiers, back on the
                        // handler's thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onPermissionsGranted();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        try {
            ready.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an application context nothing can be set up, so the callback fires at once on the
     * calling thread rather than through the handler.
     */
    private void initIdentifiers() {
        if (appContext == null) {
            if (callback != null) {
                callback.onInitFinished();
            }
            return;
        }
        // The OAID result arrives through this listener; its flag is one of the two notifyIfReady
        // needs.
        DeviceIDUtils.getInstance().init(appContext, new DeviceIDUtils.IDeviceIDListener() {
            @Override
            public void onObtainOAIDCompleted() {
                oaidCompleted.compareAndSet(false, true);
                notifyIfReady();
            }
        });

        // Channel setup runs on its own thread so it overlaps the device-ID lookup; whichever side
        // finishes second finds both flags set.
        final Runnable channelTask = new Runnable() {
            @Override
            public void run() {
                ChannelHelper.getInstance().init(appContext);
                channelCompleted.compareAndSet(false, true);
                notifyIfReady();
            }
        };
        new Thread(channelTask).start();

    }

    /**
     * Called by both completions; it posts onInitFinished to the handler only when both flags are
     * true, so the first finisher returns without effect.
     */
    private void notifyIfReady() {
        if (oaidCompleted.get() && channelCompleted.get()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onInitFinished();
                    }
                }
            });
        }
    }


    /**
     * Created by the waiter thread in awaitPermissions and counted down from the permission
     * listener.
     */
    private CountDownLatch permissionLatch;
    private volatile AtomicBoolean oaidCompleted = new AtomicBoolean(false);
    private volatile AtomicBoolean channelCompleted = new AtomicBoolean(false);


    private Context appContext;
    private Handler mainHandler;
    private LinkedList<String> missingPermissions = new LinkedList<>();
    private PermissionProvider permissionHelper;
    private InitCallback callback;

    @KeepIt
    private boolean mSkipPermissions = true;

    public interface InitCallback {
        void onInitFinished();
    }

    private static final String TAG = AppInitializer.class.getSimpleName();

    /**
     * Logs when the garbage collector finalizes the instance, showing that the initializer is no
     * longer referenced.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i(TAG, "# >>> initialize finalize");
    }
}
