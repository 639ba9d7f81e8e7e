/*
 * Sends reporting requests (behavior events, launch and activate events, and a device/channel
 * ping) and ignores the results. Each method builds a tagged OkHttp request, passes it to the
 * inherited enqueue, and on failure only writes an error to the Android log. Nothing is returned
 * to the caller, so a report that fails is not retried by this class.
 */
package com.cyvenor.gamesdk.net.api;

import android.util.Log;

import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.remote.RemoteCompat;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class AnalysisApi extends BaseApi {
    /**
     * getTags exposes these tag strings to BaseApi, and each matches the tag set by one method
     * here; "reportCrash" is registered although no method in this class sends it.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();
    private static AnalysisApi instance;

    private AnalysisApi() {

    }

    /**
     * Double-checked lazy initialization so concurrent first calls produce at most one instance.
     */
    public static AnalysisApi getInstance() {
        if (null == instance) {
            synchronized (AnalysisApi.class) {
                if (null == instance) {
                    instance = new AnalysisApi();
                }
            }
        }

        return instance;
    }

    static {
        tags.add("reportCrash");
        tags.add("reportActivate");
        tags.add("reportLaunch");
        tags.add("reportBehavior");
        tags.add("reportDidAndCn");
    }

    @Override
    protected ArrayList<Object> getTags() {
        return tags;
    }

    /**
     * The five arguments are sent under their own short names as body keys; ot is a long and is
     * put boxed into the map alongside the ints and strings.
     */
    public void reportBehavior(int bt, int ct, long ot, String pi, String si) {
        Map<String, Object> param = new HashMap<>();
        param.put("bt", bt);
        param.put("ct", ct);
        param.put("ot", ot);
        param.put("pi", pi);
        param.put("si", si);
        String gameBehaviorUrl = ApiUrls.GatherUrls.gameBehaviorUrl;
        Request request = new Request.Builder()
                .url(gameBehaviorUrl).post(toRequestBody(param)).tag("reportBehavior").build();
        // The response is neither read nor closed in onComplete, so what happens to the reply
        // depends on the inherited enqueue.
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) {
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                Log.e("AnalysisApi", "reportBehavior failed");
            }
        });
    }

    /**
     * Launch and activate reports post to the same activateLaunchUrl and differ only in the "type"
     * value ("launch" or "activate") and the request tag.
     */
    public void reportLaunch() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "launch");
        String activateLaunchUrl = ApiUrls.GatherUrls.activateLaunchUrl;
        Request request = new Request.Builder()
                .url(activateLaunchUrl).post(toRequestBody(param)).tag("reportLaunch").build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) {
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                Log.e("AnalysisApi", "reportLaunch failed");
            }
        });
    }

    public void reportActivate() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", "activate");
        String activateLaunchUrl = ApiUrls.GatherUrls.activateLaunchUrl;
        Request request = new Request.Builder()
                .url(activateLaunchUrl).post(toRequestBody(param)).tag("reportActivate").build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) {
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                Log.e("AnalysisApi", "reportActivate failed");
            }
        });
    }

    /**
     * 上报设备ID与渠道号，用来统计数据
     */
    public void reportDidAndCn() {
        // Reads "backend.url" again at call time instead of using ApiUrls.baseUrl, falling back to
        // a different default host. When the property is set, the request goes to that backend
        // plus "/st.php".
        String statisticsUrlDev = System.getProperty("backend.url", "http://stats.sdk-log.example") + "/st.php";

        // The query carries the local device id, the did and cn fields returned by
        // RemoteCompat.getGameCenterPenetrate(), and the cached app id, each percent-encoded by
        // the builder.
        String statUrl = HttpUrl.parse(statisticsUrlDev)
                .newBuilder()
                .addQueryParameter("did", AppBaseInfoUtil.getDeviceId())
                .addQueryParameter("mgdid", RemoteCompat.getGameCenterPenetrate().did)
                .addQueryParameter("cn", RemoteCompat.getGameCenterPenetrate().cn)
                .addQueryParameter("appid", AppIdCache.getInstance().getAppId())
                .build()
                .toString();
        // Sent as a GET with the whole payload in the query string, tagged "reportDidAndCn" to
        // match the registered tag list.
        Request request = new Request.Builder()
                .url(statUrl).get().tag("reportDidAndCn").build();

        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) {
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                Log.e("AnalysisApi", "reportDidAndCn failed");
            }
        });
    }
}
