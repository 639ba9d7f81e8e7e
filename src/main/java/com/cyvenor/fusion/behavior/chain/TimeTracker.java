/*
 * Counts foreground time in uptime milliseconds and reports it to the server once per interval
 * while tracking is enabled. An alarm broadcasts an action that this class's own receiver catches.
 * Each tick re-arms the alarm and sends the time since the previous tick, plus any time from
 * earlier reports that failed. Activity stop, finish and destroy calls suspend tracking after a
 * final report, and a later resume starts it again. A failure answer with code 80000 disables
 * tracking and shows a popup whose button closes the activity and kills the app processes.
 */
package com.cyvenor.fusion.behavior.chain;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.SessionAccessor;
import com.cyvenor.fusion.LoginInfo;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.request.TimedInfo;
import com.cyvenor.fusion.network.response.ExtendedPagedResponse;
import com.cyvenor.fusion.network.response.ItemResponse;
import com.cyvenor.fusion.utils.PromptUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTracker {
    private static final String TAG = TimeTracker.class.getSimpleName();
    private static final String RUNNING_TIME_ACTION = "com.cyvenor.fusion.running.time.action";

    private static class Holder {
        private static final TimeTracker INSTANCE = new TimeTracker();
    }

    public static TimeTracker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * From API 19 on, exact alarms fire once, so each tick schedules the next one an interval
     * ahead, this time as a wakeup alarm. Below API 19 the repeating alarm from startAlarm needs
     * no re-arming.
     */
    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(RUNNING_TIME_ACTION)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Context applicationContext = ContextProvider.getApplicationContext();
                    if (applicationContext != null) {
                        AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
                        if (am != null && alarmIntent != null) {
                            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + interval,
                                    alarmIntent);
                        }
                    }
                }
                sendTimeReport();
            }
        }
    };
    /**
     * pendingStart records that a lifecycle callback suspended tracking, so the next resume
     * restarts it unless tracking was disabled meanwhile. running makes receiver registration
     * and unregistration happen once each.
     */
    private AtomicBoolean pendingStart = new AtomicBoolean(false);
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Milliseconds between reports: 30 seconds until setInterval changes it.
     */
    private long interval = 30000;
    private PendingIntent alarmIntent;
    /**
     * Uptime of the last tick; 0 means unset, which refreshUptime fills even when not forced.
     */
    private long lastTickMillis = 0;
    private long totalElapsed = 0;
    /**
     * Time from reports that failed; each report adds it, and a success clears it.
     */
    private long sentElapsed = 0;

    private TimeTracker() {
    }

    private void showPopup(ItemResponse item) {
        PromptUtils.show(MangoMiddleware.getInstance().getActivity(),
                item.getTitle(),
                item.getSubtitle(),
                item.getDetail(),
                new PromptUtils.PromptCallbackAdapter() {
                    @Override
                    public void onFirstChoice(Activity activity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        ProcessHelper.killAppProcesses();
                    }
                });
    }

    /**
     * Only a JSON body with code 80000 and a data object leads to the popup. After 50 ms it
     * disables and stops tracking, sets the interval to Long.MAX_VALUE and shows the popup. It
     * returns true only then, so the caller does not keep that report's time for resending; any
     * other body, or text that is not JSON, returns false.
     */
    private boolean handleResponse(int httpCode, String httpMessage, Bundle extra) {
        try {
            JSONObject root = new JSONObject(httpMessage);
            int code = root.optInt("code", -1);
            root.optString("msg", "");
            if (code == 80000) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    ItemResponse item = new ItemResponse();

                    item.setTitle(data.optString("popupTitle", ""));
                    item.setSubtitle(data.optString("popupMessage", ""));
                    item.setDetail(data.optString("popupCloseButtonText", ""));

                    MangoMiddleware.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setEnabled(false);
                            stop();
                            setInterval(Long.MAX_VALUE);

                            showPopup(item);
                        }
                    }, 50);

                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With force false it keeps a tick that is already set, so a start does not drop time counted
     * since that tick; with force true, counting restarts from now.
     */
    private long refreshUptime(boolean force) {
        synchronized (TimeTracker.class) {
            if (lastTickMillis <= 0 || force) {
                lastTickMillis = SystemClock.uptimeMillis();
            }
            return lastTickMillis;
        }
    }

    /**
     * These helpers each do a read-modify-write under the class lock and return the old value, so
     * ticks, network callbacks and lifecycle calls share consistent counters.
     */
    private long exchangeLastTick(final long value) {
        synchronized (TimeTracker.class) {
            long old = lastTickMillis;
            lastTickMillis = value;
            return old;
        }
    }

    private long addTotalElapsed(final long value) {
        synchronized (TimeTracker.class) {
            long old = totalElapsed;
            totalElapsed += value;
            return old;
        }
    }

    private long addSentElapsed(final long value) {
        synchronized (TimeTracker.class) {
            long old = sentElapsed;
            sentElapsed += value;
            return old;
        }
    }

    private long exchangeSentElapsed(final long value) {
        synchronized (TimeTracker.class) {
            long old = sentElapsed;
            sentElapsed = value;
            return old;
        }
    }

    /**
     * running.compareAndSet lets registration, the pending intent and the first alarm happen once
     * until stop clears the flag. The first alarm fires one interval from now.
     */
    private void startAlarm(boolean resetUptime) {
        if (running.compareAndSet(false, true)) {
            refreshUptime(resetUptime);
            Context applicationContext = ContextProvider.getApplicationContext();
            IntentFilter actions = new IntentFilter();
            actions.addAction(RUNNING_TIME_ACTION);
            // From Android 14 (for apps that target it) an app's own action needs an export flag,
            // and from Android 12 a pending intent needs a mutability flag; without them both throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                applicationContext.registerReceiver(tickReceiver, actions, Context.RECEIVER_NOT_EXPORTED);
            } else {
                applicationContext.registerReceiver(tickReceiver, actions);
            }
            AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
            alarmIntent = PendingIntent.getBroadcast(applicationContext,
                    15400705, new Intent(RUNNING_TIME_ACTION), PendingIntent.FLAG_IMMUTABLE);
            long triggerAtMillis = SystemClock.elapsedRealtime() + interval;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.ELAPSED_REALTIME, triggerAtMillis, alarmIntent);
            } else {
                am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                        triggerAtMillis,
                        interval,
                        alarmIntent);
            }
        }
    }

    /**
     * Clearing pendingStart first means a second resume after one suspend does nothing.
     */
    private void resume() {
        if (pendingStart.compareAndSet(true, false) && enabled.get()) {
            startAlarm(true);
        }
    }

    /**
     * Example: last tick at 10,000 ms, now 40,000 ms, with 5,000 ms left over: elapsed is 30,000
     * and the report carries 35,000. On an error, or on a failure that handleResponse does not act
     * on, the 30,000 is added to the leftover for the next report; on success the leftover becomes
     * 0.
     */
    private void sendTimeReport() {
        if (enabled.get()) {
            final LoginInfo info = SessionAccessor.getSession();
            // Returning here leaves the tick unmoved, so this time is counted in a later report.
            if (!info.isSdkLogin()) {
                return;
            }
            int seq = OkHttpCallCanceler.getInstance().getSequenceNumber();
            OkHttpCallCanceler.getInstance().addSequenceNumber(seq, FusionApi.SDK_DATA_GROUP);

            long cur = SystemClock.uptimeMillis();
            long last = exchangeLastTick(cur);
            long elapsed = cur - last;
            addTotalElapsed(elapsed);

            final TimedInfo timed = new TimedInfo();

            timed.setId(MangoMiddleware.getInstance().getAppId());
            timed.setTitle(MangoMiddleware.getInstance().getAppKey());
            timed.setUrl(MangoMiddleware.getInstance().getChannelId());
            timed.setTag(info.getUkey());
            // addSentElapsed(0) reads the leftover under the lock without changing it.
            timed.setExpireTime(addSentElapsed(0) + elapsed);
            timed.setHint(info.getAv());

            FusionApi.reportOnline(seq, timed, new ResponseCallback2<ExtendedPagedResponse>() {
                @Override
                public void onFailure(int seq, int code, String message, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                    if (!handleResponse(code, message, extra)) {
                        addSentElapsed(elapsed);
                    }
                }

                @Override
                public void onSuccess(int seq, ExtendedPagedResponse response, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                    exchangeSentElapsed(0);
                }

                @Override
                public void onError(int seq, int code, String message, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(seq);
                    addSentElapsed(elapsed);
                }
            });
        }
    }

    /**
     * Acts only while running: it marks a pending start, stops the alarm and reports the time up
     * to now; resume later resets the tick, so time away is not counted.
     */
    private void suspendAndReport() {
        if (!running.get()) {
            return;
        }
        pendingStart.set(true);
        stop();
        sendTimeReport();
    }

    /**
     * A running tracker is restarted so the new value takes effect, but with an interval of 0 or
     * less start does nothing and it stays stopped.
     */
    public void setInterval(long interval) {
        this.interval = interval;
        if (running.get()) {
            stop();
            start();
        }
    }

    public void start() {
        if (interval > 0) {
            startAlarm(false);
        }
    }

    /**
     * Only a running tracker unregisters, because unregistering a receiver that is not registered
     * throws.
     */
    public void stop() {
        if (running.compareAndSet(true, false)) {
            Context applicationContext = ContextProvider.getApplicationContext();
            AlarmManager am = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
            am.cancel(alarmIntent);
            applicationContext.unregisterReceiver(tickReceiver);
        }
    }

    /**
     * Enabling a disabled tracker restarts the tick, so time from before it was disabled is not
     * counted.
     */
    public void setEnabled(boolean value) {
        if (!enabled.getAndSet(value) && value) {
            refreshUptime(true);
        }
    }

    /**
     * Restarts only after a suspend and while enabled, and resets the tick so time spent away is
     * not counted.
     */
    public void onActivityResumed(Activity activity) {
        resume();
    }

    /**
     * Reports only when the activity is really finishing.
     */
    public void onActivityFinishing(Activity activity) {
        if (activity != null && activity.isFinishing()) {
            suspendAndReport();
        }
    }

    /**
     * Stop and destroy both suspend; the second call returns early because running is already
     * false.
     */
    public void onActivityDestroyed(Activity activity) {
        suspendAndReport();
    }

    public void onActivityStopped(Activity activity) {
        suspendAndReport();
    }
}
