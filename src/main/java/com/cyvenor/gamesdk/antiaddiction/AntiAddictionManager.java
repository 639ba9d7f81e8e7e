/*
 * Runs a periodic online-time heartbeat and shows time-limit tips over the game. init stores the
 * limits, creates a main-looper handler for dialogs and starts a "heartbeat" HandlerThread;
 * startHeartbeat then posts the first message. Each beat posts the user uuid to the online
 * endpoint on that thread, spends one period of remaining time, and either reschedules itself or
 * hands a tip to the main handler. A closable tip keeps the chain going, while a forced tip or
 * exhausted time stops it, and confirming that dialog kills the process. release stops both
 * handlers and clears the limits.
 */
package com.cyvenor.gamesdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.View;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.GameOnlineInfo;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.resp.GameOnlineResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.HttpClientManager;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AntiAddictionManager {
    /**
     * Static, set by init and cleared by release; startHeartbeat does nothing while it is false.
     */
    private static boolean initialized;
    private static AntiAddictionManager instance;
    private static final String TAG = AntiAddictionManager.class.getSimpleName();
    /**
     * Seconds left: -1 makes startHeartbeat do nothing, and 0 or less turns the next successful
     * beat into the forced tip.
     */
    private volatile long remainDuration; // 剩余时长
    /**
     * Seconds between beats, multiplied by 1000 for every Handler delay; init uses 300 when it
     * gets no data.
     */
    private volatile long gatherPeriod; // 心跳间隔
    private volatile String tipsContent; // 提示文案
    private volatile String session; // 心跳session
    private final Object lock = new Object();
    /**
     * Keeps at most one delayed message-1 chain scheduled, so repeated startHeartbeat calls do not
     * stack beats.
     */
    private volatile boolean heartbeatActive; // 心跳链是否在运行, 由lock保护

    private WeakReference<Activity> activityRef;
    private OkHttpClient httpClient;
    private Handler mainHandler; // 提示弹窗UI回调
    private Handler heartbeatHandler; // 心跳处理(子线程)

    private AntiAddictionManager() {
        httpClient = HttpClientManager.getInstance().getClient();
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    // 消息: 1 心跳, 2 可关闭提示, 3 强制提示
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 2:
                showTipsDialog((String) msg.obj, true);
                break;
            case 3:
                showTipsDialog((String) msg.obj, false);
                break;
        }
    }

    /**
     * Called from the heartbeat thread. A closable tip schedules the next beat before showing; a
     * forced tip clears all pending beats and resets heartbeatActive under lock, so a later
     * startHeartbeat can begin a new chain.
     */
    private void sendTipsMessage(String tips, boolean tipsClose) {
        Message message = Message.obtain();
        message.obj = tips;
        if (tipsClose) {
            heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod * 1000L);
            message.what = 2;
        } else {
            message.what = 3;
            synchronized (lock) {
                heartbeatHandler.removeCallbacksAndMessages(null);
                heartbeatActive = false;
            }
        }
        mainHandler.sendMessage(message);
    }

    private void showTipsDialog(final String tips, final boolean tipsClose) {
        // The Activity is held weakly; if it is gone or setActivity was never called, the tip is
        // only logged and dropped.
        Context context = getActivity();
        if (context == null) {
            LogUtil.e(TAG, "context is null!");
            return;
        }
        final ImgoCommonDialog dialog = new ImgoCommonDialog(context);
        // Forced tips cannot be dismissed by back or outside touch, leaving the confirm button as
        // the only exit.
        dialog.setCancelable(tipsClose);
        dialog.setCanceledOnTouchOutside(tipsClose);
        dialog.setContent(tips);
        dialog.setLeftButtonVisible(false);
        dialog.setTitle("游戏温馨提示");
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsClose) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Confirming a forced tip ends the whole app process after closing the dialog.
                    Process.killProcess(Process.myPid());
                }

            }
        });
        dialog.show();
    }

    /**
     * Synchronized and run only on the heartbeat thread. A failed request reschedules without
     * spending time, so network errors never shorten the limit.
     */
    private synchronized void runHeartbeat() {
        GameOnlineInfo onlineInfo = fetchOnlineInfo();
        if (onlineInfo == null) {
            heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod * 1000L);
            return;
        }

        // Checked before tipsCode, so once time is spent the forced tip with init's tipsContent
        // wins over any server tip.
        if (remainDuration <= 0) {
            sendTipsMessage(tipsContent, false);
        } else if (onlineInfo.getTipsCode() == 200) {
            heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod * 1000L);
            // gatherPeriod is in seconds: the Handler delay is gatherPeriod * 1000 ms, and each beat
            // spends gatherPeriod seconds. Example: with remainDuration 900 and gatherPeriod 300,
            // three beats with tipsCode 200 bring it to 0, and the fourth shows the forced tip.
            remainDuration -= gatherPeriod;
        } else {
            // Any tipsCode other than 200 shows the server's text; its tipsClose flag decides
            // between keeping the chain alive and stopping it.
            sendTipsMessage(onlineInfo.getTipsContent(), onlineInfo.isTipsClose());
        }
    }

    private Context getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Blocking OkHttp execute, so it must stay off the main thread. Returns null for a non-200
     * status, a missing body, an unparsable reply, a reply code other than 0, or any exception.
     */
    @WorkerThread
    private GameOnlineInfo fetchOnlineInfo() {
        try {
            Map<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("uuid", UserInfoCache.getInstance().getUuid());
            RequestBody requestBody = buildRequestBody(bodyMap);
            Request request = new Request.Builder()
                    .url(ApiUrls.GatherUrls.onlineUrl)
                    .post(requestBody)
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                ResponseBody body = response.body();
                if (body == null) {
                    return null;
                }
                String respContent = body.string();
                if (respContent == null) {
                    return null;
                }
                GameOnlineResp onlineResp = JsonParser.parseJson(respContent, GameOnlineResp.class);
                if (onlineResp != null && onlineResp.code == 0) {
                    return onlineResp.data;
                }
                return null;
            }
            response.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes the map to JSON and sends it with an application/json content type; protected so
     * a subclass can change the encoding.
     */
    protected RequestBody buildRequestBody(Map<String, Object> bodyMap) {
        String body = JsonParser.toJsonString(bodyMap);
        return RequestBody.create(MediaType.parse("application/json"), body);
    }

    /**
     * Must be called before a tip is due, or showTipsDialog has no Context to build the dialog
     * with.
     */
    public void setActivity(Activity context) {
        this.activityRef = new WeakReference<Activity>(context);
    }

    /**
     * 初始化
     */
    public void init(ImgoGameUserInfo.AntiAddiction data) {
        // With null data the limits become 0 seconds left and a 300-second period, so the first
        // successful beat, 300 seconds after start, shows a forced tip with empty text.
        this.remainDuration = data == null ? 0 : data.getRemainDuration();
        this.gatherPeriod = data == null ? 5 * 60L : data.getGatherPeriod();
        this.tipsContent = data == null ? "" : data.getTipsContent();
        this.session = data == null ? "" : data.getSi();
        Log.i(TAG, "# >>> tips content: " + tipsContent);
        initialized = true;
        // Reset here so that calling init after release, then startHeartbeat, can start a fresh
        // chain.
        heartbeatActive = false;
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AntiAddictionManager.this.dispatchMessage(msg);
            }
        };
        // Each init call starts a new thread and replaces both handlers.
        HandlerThread handlerThread = new HandlerThread("heartbeat");
        handlerThread.start();
        heartbeatHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                runHeartbeat();
            }
        };
    }

    /**
     * 开始心跳
     */
    public void startHeartbeat() {
        if (!initialized) {
            LogUtil.e(TAG, "aas not init");
            return;
        }
        if (this.remainDuration == -1) { // 不需要触发心跳
            return;
        }
        synchronized (lock) {
            if (!heartbeatActive) {
                heartbeatActive = true;
                // The first beat fires one full period after start, not immediately; e.g. 300
                // seconds by default.
                heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod * 1000L);
            }
        }
    }

    /**
     * 获取会话id
     */
    public String getSession() {
        return session;
    }

    /**
     * 退出清理sdk资源
     */
    public void release() {
        try {
            // Pending beats are removed before the looper quits, and queued tips on the main
            // handler are dropped so no dialog appears after release.
            heartbeatHandler.removeCallbacksAndMessages(null);
            heartbeatHandler.getLooper().quit();
            mainHandler.removeCallbacksAndMessages(null);
            initialized = false;
            if (activityRef != null) {
                activityRef.clear();
            }
            session = null;
            gatherPeriod = 0;
            remainDuration = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
