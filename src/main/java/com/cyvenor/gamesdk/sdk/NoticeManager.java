/*
 * Fetches an announcement and shows it at most once per notice id. scheduleFetch posts fetchNotice
 * two seconds later on the main looper. The network callback sends the response back through the
 * handler as message 1, and handleMessage passes it to handleNotice. handleNotice opens
 * ImgoNoticeActivity and records the id in preferences. Errors arrive as message 0, which the
 * handler ignores. release tears down the handler, the context and any pending "notice" requests,
 * then clears the singleton.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cyvenor.gamesdk.entity.NoticeInfo;
import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.main.resp.NoticeResp;
import com.cyvenor.gamesdk.net.api.LoginApi;
import com.cyvenor.gamesdk.util.PreferencesUtil;

import java.lang.ref.WeakReference;

/**
 * 公告处理中心
 * <ol>
 * <li>开启计时器</li>
 * <li>检查是否满足发 notice</li>
 * <li>fetch notice</li>
 * <li>处理公告内容，展示到 UI</li>
 * <li>结束全部逻辑</li>
 * </ol>
 */
public class NoticeManager {
    private static NoticeManager instance = null;
    private Handler handler;
    private WeakReference<Context> contextRef;

    private NoticeManager(Context context) {
        contextRef = new WeakReference<>(context);
        handler = new Handler(ImgoGameApplicationWrapper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            NoticeResp resp = (NoticeResp) msg.obj;
                            handleNotice(resp);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static NoticeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The preference key is the notice id as text. Example: once id 42 is shown, "42" is stored as
     * true, so later responses with id 42 are skipped.
     */
    private boolean shouldShow(NoticeResp resp) {
        return resp != null
                && resp.ok
                && resp.data != null
                && !PreferencesUtil.getBoolean(String.valueOf(resp.data.getId()), false);
    }


    /**
     * @return 保存的 Context，未保存时返回应用 Context
     */
    @Nullable
    private Context getContext() {
        // contextRef is null only after release; the weak reference can also return null after
        // collection, which handleNotice covers with the application context.
        return contextRef == null ? ImgoGameApplicationWrapper.getAppContext() : contextRef.get();
    }

    /**
     * 启动定时器2s 获取 notice
     */
    public void scheduleFetch() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchNotice();
                }
            }, 2000);
        }
    }

    /**
     * 判断是否需要展开 notice ， 如果有 notice 则展开
     */
    public void handleNotice(NoticeResp resp) {
        if (shouldShow(resp)) {
            Context context = getContext();
            // 处理异常情况
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                context = ImgoGameApplicationWrapper.getAppContext();
            }
            NoticeInfo info = resp.data;
            ImgoNoticeActivity.showNotice(context, info.getTitle(), info.getContent());
            // Marked as seen right after the launch is requested, whatever the user then does with
            // it.
            PreferencesUtil.putBoolean(String.valueOf(info.getId()), true);
        }
    }

    /**
     * 获取 notice
     */
    public void fetchNotice() {
        LoginApi.getInstance().fetchNotice(new LoginApi.LoginCallback<NoticeResp>() {
            @Override
            public void onSuccess(@NonNull NoticeResp obj) {
                // The handler is null after release, so responses that arrive late are dropped.
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Exception e) {
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = null;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        LoginApi.getInstance().cancelByTag("notice");
        // After this, getInstance builds a fresh manager with whatever context it is given next.
        instance = null;
    }
}
