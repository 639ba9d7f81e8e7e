/*
 * Lets a WebView page read version, device, app and session data as JSON strings, publish JSON
 * payloads on the shared event bus under fixed numeric channels, and fetch a URL's text
 * asynchronously. Each getter builds a fresh JSONObject on every call and returns an empty string
 * if any step throws. Each publish method forwards only while the held activity is still reachable
 * through a weak reference, so the bridge itself never keeps the activity alive. The fetch
 * registers a sequence number with the call canceler before sending and removes it in whichever
 * callback fires.
 */
package com.android.helix.bridge;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.fusion.SessionAccessor;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.DeviceUtils;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.VersionInfo;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.request.RefererGetRequest;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.response.TextResponse;
import com.cyvenor.fusion.utils.DeviceIdManager;
import com.cyvenor.fusion.event.EventBus;
import com.android.helix.listener.Consumer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeContext {
    /**
     * Starts empty and is replaced in the constructor; once the activity is collected, get()
     * returns null and the publish methods drop their events.
     */
    public WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    public BridgeContext(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Publishes the payload on channel 4 only while the activity is alive. A param that is not a
     * JSONObject throws ClassCastException, which is caught and printed rather than reaching the
     * page.
     */
    @JavascriptInterface
    public void publishEvent4(Object param) {
        try {
            JSONObject jsonObject = (JSONObject) param;
            Activity activity = activityRef.get();
            if (activity != null) {
                EventBus.instance().publish(4, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The param is ignored. SDK_INT is concatenated with "" so it serializes as a string, e.g. 33
     * becomes "33"; any exception yields "" instead of a partial object.
     */
    @JavascriptInterface
    public String getVersionInfo(Object param) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", VersionInfo.getVersionName());
            jsonObject.put("versionNumber", VersionInfo.getVersionCode());
            jsonObject.put("androidOsVersion", DeviceUtils.getOSVersion());
            jsonObject.put("androidSdkVersion", Build.VERSION.SDK_INT + "");
            str = jsonObject.toString();
        } catch (Exception exception) {
        }
        return str;
    }

    /**
     * getString throws JSONException when "url" or "referer" is absent, so the exception reaches
     * the caller before any sequence number is taken or any request is sent.
     */
    @JavascriptInterface
    public void fetchUrl(Object param, Consumer<String> callback) throws JSONException {
        JSONObject jsonObject = (JSONObject) param;
        String url = jsonObject.getString("url");
        String referer = jsonObject.getString("referer");
        Bundle requestTag = new Bundle();
        int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        // Registers the number before the request starts, so the canceler already knows about the
        // call when a callback arrives and removes it.
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, -1);
        FusionApi.requestGetWithReferer(
                sequenceNumber,
                new RefererGetRequest(url, referer, requestTag),
                new ResponseCallback2<TextResponse>() {
                    @Override
                    public void onFailure(int requestId, int errorCode, String errorMsg, Bundle extras) {
                        // Each of the three callbacks first unregisters the request by its id and
                        // then answers the consumer. Failure and error both deliver "", so the
                        // consumer gets the same value as for an empty response body.
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                        callback.accept("");
                    }

                    @Override
                    public void onSuccess(int requestId, TextResponse response, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                        callback.accept(response.getText());
                    }

                    @Override
                    public void onError(int requestId, int errorCode, String errorMsg, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                        callback.accept("");
                    }
                }
        );
    }

    /**
     * Builds a flat object of string values; numbers such as width and height are concatenated
     * with "", so 1080 becomes "1080". "idfa" and "idfv" both carry the OAID. Any exception
     * discards the whole object and returns "".
     */
    @JavascriptInterface
    public String getDeviceInfo(Object param) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("widevineId", DeviceIdManager.getInstance().getWidevineId());
            jsonObject.put("pseudoId", DeviceIdManager.getInstance().getPseudoId());
            jsonObject.put("platform", "1");
            jsonObject.put("carrierCode", DeviceUtils.getSimOperator());
            jsonObject.put("jbk", DeviceUtils.isDeviceRooted() ? "1" : "0");
            jsonObject.put("did", "");
            jsonObject.put("tz", DeviceUtils.getTimeZone());
            jsonObject.put("lang", DeviceUtils.getLanguage());
            jsonObject.put("width", DeviceUtils.getWidth(ContextProvider.getApplicationContext()) + "");
            jsonObject.put("height", DeviceUtils.getHeight(ContextProvider.getApplicationContext()) + "");
            jsonObject.put("mac", StringUtils.filterString(DeviceUtils.getMacAddress(), "02:00:00:00:00:00"));
            jsonObject.put("net", DeviceUtils.getNetworkType() + "");
            jsonObject.put("model", DeviceUtils.getModel());
            jsonObject.put("os", "1");
            jsonObject.put("osver", DeviceUtils.getOSVersion());
            jsonObject.put("apil", Build.VERSION.SDK_INT + "");
            jsonObject.put("idfa", DeviceIdManager.getInstance().getOaid());
            jsonObject.put("idfv", DeviceIdManager.getInstance().getOaid());
            jsonObject.put("imei", DeviceIdManager.getInstance().getUniqueId(ContextProvider.getApplicationContext()));
            jsonObject.put("ip", StringUtils.filterString(NetworkUtils.getIPAddress(), ""));
            jsonObject.put("wifi", StringUtils.filterString(DeviceUtils.getWifiName()));
            jsonObject.put("brand", DeviceUtils.getBrand());
            jsonObject.put("factory", DeviceUtils.getManufacturer());
            jsonObject.put("androidId", DeviceIdManager.getInstance().getAndroidId());
            jsonObject.put("sdkVersion", MangoMiddleware.getInstance().getPlatformSdkVersionName());
            jsonObject.put("appVersion", ContextProvider.getVersionName());
            jsonObject.put("fusionVersion", VersionInfo.getVersionName());
            // Uses the server-adjusted timestamp from the shared clock helper rather than the
            // device clock.
            jsonObject.put("time", CurrentServerTimestamp.getInstance().calcCurrentServerTimestamp() + "");
            str = jsonObject.toString();
        } catch (Exception exception) {
        }
        return str;
    }

    /**
     * Unlike channels 4 and 5, reports the result: it returns true only when the activity was
     * alive and the publish call did not throw. Exceptions are swallowed without printing.
     */
    @JavascriptInterface
    public boolean publishEvent3(Object param) {
        boolean published = false;
        try {
            JSONObject jsonObject = (JSONObject) param;
            Activity activity = activityRef.get();
            if (activity != null) {
                EventBus.instance().publish(3, jsonObject.toString());
                published = true;
            }
        } catch (Exception exception) {
        }
        return published;
    }

    /**
     * The param is ignored; the SDK and middleware singletons supply the app id, the channel id
     * and the platform SDK version.
     */
    @JavascriptInterface
    public String getAppInfo(Object param) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", MangoSDK.getInstance().getAppId());
            jsonObject.put("appChannelId", MangoSDK.getInstance().getChannelId());
            jsonObject.put("channelSdkVersion", MangoMiddleware.getInstance().getPlatformSdkVersionName());
            str = jsonObject.toString();
        } catch (Exception exception) {
        }
        return str;
    }

    /**
     * Same pattern as publishEvent4, on channel 5, with exceptions printed.
     */
    @JavascriptInterface
    public void publishEvent5(Object param) {
        try {
            JSONObject jsonObject = (JSONObject) param;
            Activity activity = activityRef.get();
            if (activity != null) {
                EventBus.instance().publish(5, jsonObject.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A session or key lookup that throws leaves the result as "", not {"ukey":""}.
     */
    @JavascriptInterface
    public String getUserKey(Object param) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ukey", StringUtils.filterString(SessionAccessor.getSession().getUkey(), ""));
            str = jsonObject.toString();
        } catch (Exception exception) {
        }
        return str;
    }

    /**
     * There is no try block here, so an exception from ContextProvider propagates to the caller.
     */
    @JavascriptInterface
    public String getAppName(Object param) {
        return ContextProvider.getAppName();
    }

    /**
     * Unlike the other publish methods, this one catches nothing: a bad cast or an exception from
     * publishing propagates to the JavaScript caller.
     */
    @JavascriptInterface
    public void publishEvent9(Object param) throws JSONException {
        JSONObject jsonObject = (JSONObject) param;
        Activity activity = activityRef.get();
        if (activity != null) {
            EventBus.instance().publish(9, jsonObject.toString());
        }
    }
}
