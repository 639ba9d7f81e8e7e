/*
 * Adds common parameters to GET and POST requests. They come from two sources: a static map filled
 * by initializePublicParameters, and a dynamic map rebuilt on every request. GET gets them as
 * query parameters. A POST form body keeps its fields and has the common ones appended. Any other
 * POST body is read as JSON, merged with the common values and resent as application/json.
 * Requests with other methods, and POSTs with no body, pass through unchanged. Until
 * initializePublicParameters has run, the static map is empty and only the dynamic values are
 * added.
 */
package com.cyvenor.gamesdk.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.android.channel.ChannelHelper;
import com.cyvenor.gamesdk.NoProguard;
import com.cyvenor.gamesdk.channel.ChannelInfo;
import com.cyvenor.gamesdk.version.VersionInfo;
import com.cyvenor.gamesdk.main.cache.AppIdCache;
import com.cyvenor.gamesdk.main.cache.GameVersionCache;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.DeviceIDUtils;
import com.cyvenor.gamesdk.util.DeviceUtils;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class PublicParamsInterceptor implements NoProguard, Interceptor {
    private static final String TAG = PublicParamsInterceptor.class.getSimpleName();

    private static final MediaType APPLICATION_JSON = MediaType.parse("application/json");

    private static final String POST = "POST";
    private static final String GET = "GET";
    private static final String Android = "2";

    /**
     * Shared by every instance and read on each request. It is written only by
     * initializePublicParameters.
     */
    private static final HashMap<String, String> publicParamsMap = new HashMap<>();

    // 动态公参，里面都是实时获取的
    private Map<String, String> generationDynamicCommonParameters() {
        // A new map is built per call so the identifiers and channel values reflect their state at
        // the moment of the request.
        HashMap<String, String> dynamicMap = new HashMap<>();
        dynamicMap.put("idfa", DeviceIDUtils.getInstance().getOAID());
        dynamicMap.put("imei", DeviceIDUtils.getInstance().getUniqueID(ImgoGameApplicationWrapper.getAppContext()));
        dynamicMap.put("androidId", DeviceIDUtils.getInstance().getAndroidID());
        dynamicMap.put("widevineId", DeviceIDUtils.getInstance().getWidevineID());
        dynamicMap.put("pseudoId", DeviceIDUtils.getInstance().getPseudoID());
        // packageChannel takes the hume channel when one exists and falls back to the original
        // channel. The two raw values are also always sent separately below.
        if (ChannelHelper.getInstance().hasHumeChannel()) {
            dynamicMap.put("packageChannel", ChannelHelper.getInstance().getHumeChannel());
        } else {
            dynamicMap.put("packageChannel", ChannelHelper.getInstance().getOriginalChannel(false));
        }
        dynamicMap.put("humeChannel", ChannelHelper.getInstance().getHumeChannel());
        dynamicMap.put("originalPackageChannel", ChannelHelper.getInstance().getOriginalChannel(false));
        return dynamicMap;
    }

    public static void initializePublicParameters() {
        // Clearing first means a second call rebuilds the map from current cache and device values
        // instead of keeping earlier entries.
        publicParamsMap.clear();
        publicParamsMap.put("appid", AppIdCache.getInstance().getAppId());
        publicParamsMap.put("gameVersion", GameVersionCache.getInstance().getGameVersion());
        publicParamsMap.put("brand", AppBaseInfoUtil.getBrand());
        publicParamsMap.put("machid", AppBaseInfoUtil.getDeviceId());
        publicParamsMap.put("deviceType", Android);
        publicParamsMap.put("mac", AppBaseInfoUtil.getMacAddressCompat());
        publicParamsMap.put("model", AppBaseInfoUtil.getModel());
        publicParamsMap.put("uip", AppBaseInfoUtil.getIPAddress());
        publicParamsMap.put("sdkVersion", VersionInfo.getVersionName());
        publicParamsMap.put("channelId", "game");
        publicParamsMap.put("netType", AppBaseInfoUtil.getCurrentNetworkType());
        publicParamsMap.put("cn", ChannelInfo.getInstance().cn);
        publicParamsMap.put("osversion", DeviceUtils.getOSVersion());
        // SDK_INT is sent as text, so API level 30 becomes "30".
        publicParamsMap.put("apil", Build.VERSION.SDK_INT + "");

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String requestMethod = request.method();

        if (TextUtils.equals(GET, requestMethod)) {
            //增加公共参数
            HttpUrl.Builder builder = request.url().newBuilder();
            //静态公参
            for (Map.Entry<String, String> entry : publicParamsMap.entrySet()) {
                // addQueryParameter appends, so a key already in the URL is repeated. For example,
                // ?appid=1 becomes ?appid=1&appid=<cached value>.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            //动态公参
            Map<String, String> dynamicParams = generationDynamicCommonParameters();
            for (Map.Entry<String, String> entry : dynamicParams.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            request = request.newBuilder().url(builder.build()).build();
        } else if (TextUtils.equals(POST, requestMethod)) {
            //增加公共参数
            RequestBody requestBody = request.body();
            if (requestBody == null) {
                return chain.proceed(request);
            }

            //动态公参
            Map<String, String> dynamicParams = generationDynamicCommonParameters();
            // 表单提交
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                // 老的参数
                FormBody.Builder builder = new FormBody.Builder();
                // Existing fields are copied with addEncoded so they are not encoded a second
                // time. The common values use add, which encodes them.
                for (int i = 0; i < formBody.size(); i++) {
                    builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                //静态公参
                for (Map.Entry<String, String> entry : publicParamsMap.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                //动态公参
                for (Map.Entry<String, String> entry : dynamicParams.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                request = request.newBuilder().post(builder.build()).build();
            } else {
                // json提交
                Buffer buffer = new Buffer();
                // Any non-form body is serialized into a buffer and read as UTF-8 text on the
                // assumption that it is JSON.
                requestBody.writeTo(buffer);
                String jsonParams = buffer.readUtf8();
                HashMap<String, String> newField = new HashMap<>();
                Map oldParams = JsonParser.parseMap(jsonParams);
                //静态公参
                for (Map.Entry<String, String> entry : publicParamsMap.entrySet()) {
                    newField.put(entry.getKey(), entry.getValue());
                }
                //动态公参
                for (Map.Entry<String, String> entry : dynamicParams.entrySet()) {
                    newField.put(entry.getKey(), entry.getValue());
                }
                //老的参数
                if (oldParams != null) {
                    // Old parameters go in last, so a caller value overrides a common one with the
                    // same key. A body of {"appid":"x"} keeps "x". If parsing returns null, the
                    // new body holds only the common values.
                    newField.putAll(oldParams);
                }
                // The rebuilt body is always typed application/json, whatever media type the
                // original body had.
                request = request.newBuilder()
                        .post(RequestBody.create(APPLICATION_JSON, JsonParser.toJsonString(newField)))
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
