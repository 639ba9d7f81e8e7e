/*
 * Sends signed form posts to the SDK back end and unsigned statistics posts to a data endpoint,
 * each enriched with device, app and channel fields. post merges device fields with the caller's
 * map, signs the result and sends it; postStats merges statistics fields the same way without
 * signing. Each request gets a sequence number from CallManager, its okhttp Call is attached once
 * created, and the record is removed on success or failure. UrlConstants builds endpoint URLs from
 * a base read once from a system property.
 */
package com.cyvenor.android.api;

import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.android.channel.ChannelHelper;
import com.cyvenor.android.common.CommonInitializer;
import com.cyvenor.android.common.okhttp.CallManager;
import com.cyvenor.android.common.okhttp.HttpClient;
import com.cyvenor.android.common.okhttp.exception.OkHttpException;
import com.cyvenor.android.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.android.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.android.common.okhttp.request.HttpParams;
import com.cyvenor.android.common.okhttp.request.Request;
import com.cyvenor.android.common.okhttp.callback.JsonResponseCallback;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.DeviceIDUtils;
import com.cyvenor.gamesdk.util.DeviceUtils;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.encryption.Encode;
import com.cyvenor.gamesdk.version.VersionInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();
    /**
     * Read when the class is initialized, so the backend.url property must be set before ApiClient
     * or UrlConstants is first used; otherwise the built-in default applies.
     */
    private static final String BASE_URL=System.getProperty("backend.url", "https://api.sdk-host.example");
    /**
     * postStats sends only when this is non-empty.
     */
    private static final String dataUrl = "";

    private ApiClient() {
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, and class
     * initialization makes that creation thread-safe.
     */
    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    // MD5 over the key-sorted "k=v&" pairs followed by "key=<appkey>"
    private String signParams(Map<String, String> params, String appkey) {
        // Keys are sorted in natural String order, so the map's iteration order does not change
        // the signature. For {b=2, a=1} and appkey K the hashed text is a=1&b=2&key=K. A null
        // value appears as the text null because of string concatenation.
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        StringBuilder src = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            src.append(keys[i] + "=" + params.get(keys[i]) + "&");
        }
        src.append("key=" + appkey);

        return Encode.Md5(src.toString(), false);
    }

    /**
     * Collects device, network, app and channel fields for post, reading every value anew on each
     * call.
     */
    private void addDeviceParams(Map<String, String> params) {
        params.put("widevineId", DeviceIDUtils.getInstance().getWidevineID());
        params.put("pseudoId", DeviceIDUtils.getInstance().getPseudoID());
        params.put("platform", "1");
        params.put("carrierCode", DeviceUtils.getSimOperator());
        params.put("jbk", DeviceUtils.isDeviceRooted() ? "1" : "0");
        params.put("did", AppBaseInfoUtil.getDeviceId());
        params.put("tz", DeviceUtils.getTimeZone());
        params.put("lang", DeviceUtils.getLanguage());
        params.put("width", String.valueOf(DeviceUtils.getWidth(ImgoGameApplicationWrapper.getAppContext())));
        params.put("height", String.valueOf(DeviceUtils.getHeight(ImgoGameApplicationWrapper.getAppContext())));
        params.put("mac", StringUtils.filterString(DeviceUtils.getMacAddress(), ""));
        params.put("net", String.valueOf(DeviceUtils.getNetworkType()));
        params.put("model", DeviceUtils.getModel());
        params.put("os", "1");
        params.put("osver", DeviceUtils.getOSVersion());
        params.put("apil", String.valueOf(Build.VERSION.SDK_INT));
        params.put("idfa", DeviceIDUtils.getInstance().getOAID());
        // idfa and idfv both carry the OAID from DeviceIDUtils.
        params.put("idfv", DeviceIDUtils.getInstance().getOAID());
        params.put("imei", DeviceIDUtils.getInstance().getUniqueID(ImgoGameApplicationWrapper.getAppContext()));
        params.put("ip", StringUtils.filterString(AppBaseInfoUtil.getIPAddress(), ""));
        params.put("wifi", StringUtils.filterString(DeviceUtils.getWifiName()));
        params.put("brand", DeviceUtils.getBrand());
        params.put("factory", DeviceUtils.getManufacturer());
        params.put("androidId", DeviceIDUtils.getInstance().getAndroidID());
        // packageChannel prefers the hume channel when one exists and falls back to the original
        // package channel; both raw values are also sent under their own keys below.
        if (ChannelHelper.getInstance().hasHumeChannel()) {
            params.put("packageChannel", ChannelHelper.getInstance().getHumeChannel());
        } else {
            String pkgOriginChannel = ChannelHelper.getInstance().getOriginalChannel(false);
            params.put("packageChannel", pkgOriginChannel);
        }
        params.put("humeChannel", ChannelHelper.getInstance().getHumeChannel());
        params.put("originalPackageChannel", ChannelHelper.getInstance().getOriginalChannel(false));
        params.put("sdkVersion", VersionInfo.getVersionName());
        params.put("appVersion", AppBaseInfoUtil.getVersionName());
        params.put("appid", AppIdCache.getInstance().getAppId());
        params.put("cpid", "");
        params.put("time", String.valueOf(CommonInitializer.getInstance().getLoginTime()));

    }

    /**
     * Statistics counterpart of addDeviceParams, with $-prefixed keys for most fields; it also
     * adds a uuid from CommonInitializer and the package name.
     */
    private void addStatParams(Map<String, String> params) {
        params.put("$os", "Android");
        params.put("$carrier", DeviceUtils.getHumanSimOperator());
        params.put("$escape", DeviceUtils.isDeviceRooted() ? "1" : "0");
        params.put("$device_id", AppBaseInfoUtil.getEncodeDeviceId());
        params.put("$screen_height", String.valueOf(DeviceUtils.getHeight(ImgoGameApplicationWrapper.getAppContext())));
        params.put("$screen_width", String.valueOf(DeviceUtils.getWidth(ImgoGameApplicationWrapper.getAppContext())));
        params.put("$network_type", String.valueOf(NetworkUtils.getNetworkType()));
        params.put("$manufacturer", DeviceUtils.getManufacturer());
        params.put("$model", DeviceUtils.getModel());
        params.put("$lib", "Android");
        params.put("$os_version", DeviceUtils.getOSVersion());
        // Same channel choice as packageChannel in addDeviceParams.
        if (ChannelHelper.getInstance().hasHumeChannel()) {
            params.put("$channel", ChannelHelper.getInstance().getHumeChannel());
        } else {
            String pkgOriginChannel = ChannelHelper.getInstance().getOriginalChannel(false);
            params.put("$channel", pkgOriginChannel);
        }
        params.put("$lib_version", VersionInfo.getVersionName());
        params.put("$app_version", AppBaseInfoUtil.getVersionName());
        params.put("$app_id", AppIdCache.getInstance().getAppId());
        params.put("$cpid", "");
        params.put("$uuid", String.valueOf(CommonInitializer.getInstance().getUuid()));
        params.put("apil", String.valueOf(Build.VERSION.SDK_INT));
        params.put("time_zone", DeviceUtils.getTimeZone());
        params.put("language", DeviceUtils.getLanguage());
        params.put("mac", StringUtils.filterString(DeviceUtils.getMacAddress(), ""));
        params.put("idfa", DeviceIDUtils.getInstance().getOAID());
        params.put("idfv", DeviceIDUtils.getInstance().getOAID());
        params.put("imei", DeviceIDUtils.getInstance().getUniqueID(ImgoGameApplicationWrapper.getAppContext()));
        params.put("ip", StringUtils.filterString(AppBaseInfoUtil.getIPAddress()));
        params.put("wifi", StringUtils.filterString(DeviceUtils.getWifiName()));
        params.put("widevineId", DeviceIDUtils.getInstance().getWidevineID());
        params.put("pseudoId", DeviceIDUtils.getInstance().getPseudoID());
        params.put("applicationId", StringUtils.filterString(AppBaseInfoUtil.getPackageName()));
        params.put("originalPackageChannel", ChannelHelper.getInstance().getOriginalChannel(false));
    }


    public void post(String url, Map<String, String> params) {
        HashMap<String, String> paramsMap = new HashMap<>();
        addDeviceParams(paramsMap);
        // Caller values are merged after the device fields, so a caller key with the same name
        // replaces the device value before signing.
        paramsMap.putAll(params);
        // The signature covers the merged map before sign is added, so sign is not part of its own
        // input.
        String sign = signParams(paramsMap, "");
        paramsMap.put("sign", sign);

        // The sequence ties together the CallManager record, the okhttp Call attached when created
        // and the response callback that removes the record.
        final int sequence = CallManager.getInstance().nextSequence();
        CallManager.getInstance().bindTag(sequence, -2);
        okhttp3.Request request = Request.createPostRequest(url, new HttpParams(paramsMap));
        HttpClient.send(request, new HttpClient.OnCallCreatedListener() {
            @Override
            public void onCallCreated(Call call) {
                CallManager.getInstance().attachCall(sequence, call);
            }
        }, new JsonResponseCallback<>(sequence, null, new DisposeDataHandle(new DisposeDataListener<JsonResponseCallback, Void>() {
            @Override
            public void onSuccess(JsonResponseCallback responseHandler, Void response) {
                // The record is removed on both success and failure, so a finished request does
                // not leave its CallManager entry behind.
                CallManager.getInstance().removeRequest(sequence);
            }

            @Override
            public void onFailure(JsonResponseCallback responseHandler, OkHttpException error) {
                CallManager.getInstance().removeRequest(sequence);
            }
        })));
    }

    public void postStats(Map<String, String> params) {
        // Statistics go out only when a data endpoint is configured; otherwise the call does
        // nothing.
        if (TextUtils.isEmpty(dataUrl)) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        addStatParams(paramsMap);
        paramsMap.putAll(params);

        // Added after the caller's map, so these two keys always override caller values of the
        // same name.
        paramsMap.put("$event_type", "game");
        paramsMap.put("$project", "");
        final int sequence = CallManager.getInstance().nextSequence();
        CallManager.getInstance().bindTag(sequence, -2);
        HttpParams params2 = new HttpParams(paramsMap);
        // Uses the data-request builder rather than createPostRequest, and no sign field is added.
        okhttp3.Request request = Request.createPostDataRequest(dataUrl, params2);
        HttpClient.send(request, new HttpClient.OnCallCreatedListener() {
            @Override
            public void onCallCreated(Call call) {
                CallManager.getInstance().attachCall(sequence, call);
            }
        }, new JsonResponseCallback<>(sequence, null, new DisposeDataHandle(new DisposeDataListener<JsonResponseCallback, Void>() {
            @Override
            public void onSuccess(JsonResponseCallback responseHandler, Void response) {
                CallManager.getInstance().removeRequest(sequence);
            }

            @Override
            public void onFailure(JsonResponseCallback responseHandler, OkHttpException error) {
                CallManager.getInstance().removeRequest(sequence);
            }
        })));
    }

    /**
     * Endpoint URLs, fixed at class initialization from BASE_URL.
     */
    public static class UrlConstants {
        private static final String API_BASE=BASE_URL+"";
        public static final String LAUNCH_URL=API_BASE+"/launch";
        public static final String LOGIN_URL=API_BASE+"/login";
        public static final String ROLE_URL=API_BASE+"/role";
        public static final String ORDER_URL=API_BASE+"/order";

        /**
         * Resolves to the same path as ORDER_URL; likewise OTHER_URL_ALT matches OTHER_URL.
         */
        public static final String ORDER_URL_ALT =API_BASE+"/order";
        public static final String IDENTITY_URL=API_BASE+"/identity";
        public static final String OTHER_URL=API_BASE+"/other";
        public static final String OTHER_URL_ALT =API_BASE+"/other";
    }
}
