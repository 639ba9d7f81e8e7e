/*
 * Drives SDK startup as a chain of steps posted back to the supplied Handler. The chain runs an
 * optional agreement dialog and permission request, waits for a platform result from setReady and
 * setInitResult, loads device ids, checks the network and requests configuration with retries.
 * Refusal, no network, a failed platform result or a failed configuration end in fail; a completed
 * configuration ends in succeed. The handler thread, a worker thread and network callbacks share
 * initResult, latch and retryCount.
 */
package com.cyvenor.fusion.init;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.SdkConfig;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.ChannelInfo;
import com.cyvenor.fusion.network.response.TimedResponse;
import com.cyvenor.fusion.permission.MangoPermission;
import com.cyvenor.fusion.plugin.AgreementPluginHolder;
import com.cyvenor.fusion.plugin.IPluginAgreement;
import com.cyvenor.fusion.utils.DeviceIdManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkInitializer extends InitManager {

    private static final String TAG = SdkInitializer.class.getSimpleName();

    private Handler handler = null;
    private SdkConfig listener = null;
    /**
     * While false, waitForInit goes straight to initNetwork without consulting initResult.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * -1 until setInitResult reports, then 0 for success or 1 for failure.
     */
    private AtomicInteger initResult = new AtomicInteger(-1);
    /**
     * Assigned by the worker in waitForInit and counted down by setInitResult on another thread;
     * volatile so that thread sees the new latch.
     */
    private volatile CountDownLatch latch = null;
    private AtomicInteger retryCount = new AtomicInteger(0);

    @MainThread
    private void showAgreement(final Activity activity) {
        if (AgreementPluginHolder.isAgreementPluginSupported()) {
            final AgreementPluginHolder holder = new AgreementPluginHolder();
            holder.initPlugin(activity, this.listener);
            holder.showAgreementDialog(new IPluginAgreement.Callback2() {
                @Override
                public void onResult(final boolean agreement) {
                    holder.release();
                    SdkInitializer.this.handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    handleAgreement(activity, agreement);
                                }
                            },
                            50L
                    );
                }
            });
        } else {
            startInit(activity);
        }
    }

    /**
     * Refusal fails with code -1. When the listener asks for permissions, init starts after the
     * request completes whatever its result; otherwise it starts at once.
     */
    private void handleAgreement(final Activity activity, boolean agreement) {
        if (!agreement) {
            failInit(-1, "disagree with agreement");
        } else if (this.listener.isPermissionApplied()) {
            List<String> permissions = this.listener.getPermissionNames(activity);
            MangoPermission.getInstance().requestPermissions(activity, permissions,
                new MangoPermission.MangoPermissionListener() {
                    @Override
                    public void onPermissionsComplete(boolean result) {
                        startInit(activity);
                    }
            });
        } else {
            startInit(activity);
        }
    }

    private void failInit(int code, String message) {
        fail(code, message);
    }

    @MainThread
    private void startInit(final Activity activity) {
        Coordinator.onActivityStarted(activity);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                waitForInit(activity);
            }
        });
    }

    /**
     * onError has already incremented retryCount, so the first retry waits 500 ms and the second
     * 1000 ms.
     */
    private void retryConfigure(final Activity activity, final ConfigureCallback callback) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                configure(activity, callback);
            }
        }, retryCount.get() * 500);
    }

    /**
     * Not ready or result 0 continue to initNetwork, and result 1 fails. Result -1 hands the wait
     * to a worker thread, which resumes the chain on the handler once setInitResult reports.
     */
    @MainThread
    private void waitForInit(final Activity activity) {
        if (!this.ready.get()) {
            initNetwork(activity);
            return;
        }

        int result = this.initResult.get();
        if (result == 0) {
            initNetwork(activity);
            return;
        } else if (result == 1) {
            failInit(-1, "initialization failed <platform>");
            return;
        }

        // Released once the worker has created this.latch, so this method blocks only until then,
        // not until the result arrives.
        final CountDownLatch newLatch = new CountDownLatch(1);

        // wait on a worker thread until the platform result is reported
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SdkInitializer.this.latch = new CountDownLatch(1);
                    if (SdkInitializer.this.initResult.get() != -1) {
                        // The result arrived before the latch existed.
                        SdkInitializer.this.latch.countDown();
                    }
                    // Released only after the re-check, so a result reported from now on finds the
                    // latch set.
                    newLatch.countDown();
                    SdkInitializer.this.latch.await();
                    // await returns normally only at count zero, so this passes on every normal
                    // wake-up; an interrupt skips it and the chain stops there.
                    if (SdkInitializer.this.latch.getCount() == 0L) {
                        SdkInitializer.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int result = SdkInitializer.this.initResult.get();
                                if (result == 0) {
                                    initNetwork(activity);
                                } else if (result == 1) {
                                    failInit(-1, "initialization failed <platform>");
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        try {
            newLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @MainThread
    private void initNetwork(final Activity activity) {
        final DeviceIdManager idManager = DeviceIdManager.getInstance();
        idManager.loadIds(activity,
                new DeviceIdManager.OnIdsReadyListener() {
                    @Override
                    public void onIdsReady() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchConfig(activity);
                            }
                        });
                    }
                });
    }

    /**
     * Fails at once with code -1 without a network. On success it passes response.getCount() to
     * the listener's setStatus and finishes on the handler; any configure failure becomes failInit
     * with code -1.
     */
    private void fetchConfig(final Activity activity) {
        if (!NetworkConnectivity.getInstance().isNetworkAvailable()) {
            Log.e(TAG, "# >>> [F] network is unavailable");
            failInit(-1, "network is unavailable");
            return;
        }
        configure(activity, new ConfigureCallback() {
            @Override
            public void onSuccess(TimedResponse response, Bundle extra) {
                SdkInitializer.this.listener.setStatus(response.getCount());
                SdkInitializer.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishInit(activity);
                    }
                });
            }

            @Override
            public void onFailure(int code, String message, Bundle extra) {
                message = StringUtils.filterString(message, "configure failure");
                failInit(-1, message);
            }
        });
    }

    private void finishInit(Activity activity) {
        Coordinator.onActivityResumed(activity);
        succeedNow();
    }

    private void succeedNow() {
        succeed("");
    }

    /**
     * listener and handler must be stored before showAgreement, since later steps read them. The
     * outcome arrives through succeed or fail, which notify MangoMiddleware.
     */
    public void initialize(Activity activity, SdkConfig listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
        showAgreement(activity);
    }

    /**
     * Cancels any pending request in FusionApi.REAL_NAME_GROUP, tags the new request with a fresh
     * sequence number and removes the tag in each response path. An exception while building the
     * request is printed and the callback is not called.
     */
    public void configure(final Activity activity, final ConfigureCallback callback) {
        Log.i(TAG, "# >>> [F] configure");
        try {
            OkHttpCallCanceler.getInstance().cancelRequest(
                    FusionApi.REAL_NAME_GROUP);

            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelId(MangoMiddleware.getInstance().getAppId());
            channelInfo.setChannelName(MangoMiddleware.getInstance().getAppKey());
            channelInfo.setChannelType(MangoMiddleware.getInstance().getChannelId());

            int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
            OkHttpCallCanceler.getInstance().addSequenceNumber(
                    sequenceNumber, FusionApi.REAL_NAME_GROUP);

            final long startTime = SystemClock.elapsedRealtime();
            FusionApi.initConfig(sequenceNumber, channelInfo,
                    new ResponseCallback2<TimedResponse>() {
                        @Override
                        public void onSuccess(int requestId,
                                              TimedResponse response, Bundle extra) {
                            OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);

                            long endElapsed = SystemClock.elapsedRealtime();
                            // Whole seconds, truncated: a 2,750 ms request gives 2.
                            long delta = (endElapsed - startTime) / 1000L;
                            Log.i(TAG, "# >>> [F] configure: finished, request delta: " + delta);

                            // Adds the request duration to the server timestamp, handed to
                            // CurrentServerTimestamp with endElapsed as the local reference point.
                            long timestamp = delta + response.getTimestamp();

                            CurrentServerTimestamp.getInstance().adjustServerTimestamp(timestamp,
                                    endElapsed);

                            if (callback != null) {
                                callback.onSuccess(response, extra);
                            }
                        }

                        @Override
                        public void onFailure(int requestId,
                                              int code, String message, Bundle extra) {
                            OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                            // Business failures are reported with code -1 and not retried.
                            message = StringUtils.filterString(message, "business exception");
                            Log.e(TAG, "# >>> [F] configure: " + message);
                            if (callback != null) {
                                callback.onFailure(-1, message, extra);
                            }
                        }

                        @Override
                        public void onError(int requestId,
                                            int code, String message, Bundle extra) {
                            OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);

                            Log.e(TAG, "# >>> [F] configure: failure");

                            // Errors one and two schedule retryConfigure. Error three resets the
                            // count and reports its own code and message, so a series makes at
                            // most three requests.
                            if (retryCount.incrementAndGet() <= 2) {
                                MangoMiddleware.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryConfigure(activity, callback);
                                    }
                                }, 0L);
                            } else {
                                retryCount.set(0);
                                if (callback != null) {
                                    callback.onFailure(code, message, extra);
                                }
                            }
                        }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setReady(boolean flag) {
        this.ready.set(flag);
    }

    /**
     * Written before countDown so the woken worker reads the new value; if the worker has no latch
     * yet, its re-check of initResult picks it up.
     */
    public void setInitResult(boolean flag) {
        this.initResult.set(flag ? 0 : 1);
        if (this.latch != null) {
            this.latch.countDown();
        }
    }

    public boolean isReady() {
        return this.ready.get();
    }

    /**
     * onFailure gets -1 for a business failure, or the error's code once retries are used up.
     */
    public interface ConfigureCallback {
        void onSuccess(TimedResponse response, Bundle bundle);
        void onFailure(int code, String message, Bundle bundle);
    }

}
