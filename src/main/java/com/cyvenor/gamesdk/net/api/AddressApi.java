/*
 * Sends the address-book requests (list, add, modify, remove) for a user and turns each JSON reply
 * into its typed response object. Each method builds an OkHttp Request tagged with one of the
 * strings registered in the tags list, hands it to the inherited enqueue with a ResponseCallback,
 * and reports through the caller's handler. A missing body or a failed parse reaches
 * handler.onError as a NullPointerException, and a transport failure passes its IOException
 * unchanged. Query and remove send their parameters in the URL with GET, while add and modify send
 * a parameter map through toRequestBody with POST.
 */
package com.cyvenor.gamesdk.net.api;

import android.support.annotation.NonNull;

import com.cyvenor.gamesdk.main.callback.AddAddressHandler;
import com.cyvenor.gamesdk.main.callback.AddressHandler;
import com.cyvenor.gamesdk.main.callback.DelAddressHandler;
import com.cyvenor.gamesdk.main.callback.UpdateAddressHandler;
import com.cyvenor.gamesdk.main.resp.AddAddressResp;
import com.cyvenor.gamesdk.main.resp.AddressResp;
import com.cyvenor.gamesdk.main.resp.DelAddressResp;
import com.cyvenor.gamesdk.main.resp.UpdateAddressResp;
import com.cyvenor.gamesdk.net.ApiUrls;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AddressApi extends BaseApi {

    /**
     * Must hold every tag string the request builders below use, because getTags exposes exactly
     * this list to BaseApi; a new request type needs its tag added here too.
     */
    private static final ArrayList<Object> tags = new ArrayList<>();

    private static AddressApi instance;

    private AddressApi() {

    }

    /**
     * Double-checked lazy initialization that creates at most one instance when threads race on
     * the first call.
     */
    public static AddressApi getInstance() {
        if (instance == null) {
            synchronized (AddressApi.class) {
                if (instance == null) {
                    instance = new AddressApi();
                }
            }
        }
        return instance;
    }

    static {
        tags.add("allAddress");
        tags.add("addAddress");
        tags.add("updateAddress");
        tags.add("delAddress");
    }

    @Override
    protected ArrayList<Object> getTags() {
        return tags;
    }

    public void queryAddress(@NonNull String unionId, final AddressHandler handler) {
        String addressUrl = ApiUrls.GameUrls.addressQueryUrl;
        // HttpUrl.parse needs a valid http or https URL here, which depends on baseUrl. The
        // builder percent-encodes unionId, so "a b" becomes unionId=a%20b in the query string.
        String url = HttpUrl.parse(addressUrl).newBuilder()
                .addQueryParameter("unionId", unionId)
                .toString();
        // The "allAddress" tag matches an entry in tags and identifies this request to the OkHttp
        // call it becomes.
        Request request = new Request.Builder()
                .url(url).get().tag("allAddress")
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                // With no handler the body is only closed, so the connection is released without
                // reading the reply. With a handler, responseBody.string() reads the body and
                // closes it.
                if (null != handler) {
                    ResponseBody responseBody = response.body();
                    if (null == responseBody) {
                        handler.onError(new NullPointerException());
                        return;
                    }

                    // JsonParser returning null for a body it cannot map is reported as a
                    // NullPointerException rather than a parse error.
                    AddressResp addressResp = JsonParser.parseJson(
                            responseBody.string(), AddressResp.class);
                    if (null != addressResp) {
                        handler.onResponse(addressResp);
                    } else {
                        handler.onError(new NullPointerException());
                    }
                } else if (null != response.body()) {
                    response.body().close();
                }
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                if (null != handler) {
                    handler.onError(ioException);
                }
            }
        });
    }

    public void deleteAddress(@NonNull String id, final DelAddressHandler handler) {
        String delAddressUrl = ApiUrls.GameUrls.addressRemoveUrl;
        // The record to remove is identified only by its id, sent as a query parameter on a GET
        // request.
        String url = HttpUrl.parse(delAddressUrl).newBuilder()
                .addQueryParameter("id", id)
                .toString();
        Request request = new Request.Builder()
                .url(url).get().tag("delAddress")
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null != handler) {
                    ResponseBody responseBody = response.body();
                    if (null == responseBody) {
                        handler.onError(new NullPointerException());
                        return;
                    }

                    DelAddressResp delAddressResp = JsonParser.parseJson(
                            responseBody.string(), DelAddressResp.class);
                    if (null != delAddressResp) {
                        handler.onResponse(delAddressResp);
                    } else {
                        handler.onError(new NullPointerException());
                    }
                } else if (null != response.body()) {
                    response.body().close();
                }
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                if (null != handler) {
                    handler.onError(ioException);
                }
            }
        });
    }

    public void addAddress(@NonNull String unionId, @NonNull String name, @NonNull String phone,
                           @NonNull String district, @NonNull String address, @NonNull String postcode,
                           int status, final AddAddressHandler handler) {
        // status is put as an int, not a String, so toRequestBody receives mixed value types; the
        // keys must match the field names the add endpoint expects.
        Map<String, Object> params = new HashMap<>();
        params.put("unionId", unionId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("district", district);
        params.put("address", address);
        params.put("postcode", postcode);
        params.put("status", status);
        String addAddressUrl = ApiUrls.GameUrls.addressAddUrl;
        // Unlike the query and remove methods, this request is a POST whose body comes from
        // toRequestBody(params).
        Request request = new Request.Builder()
                .url(addAddressUrl).post(toRequestBody(params))
                .tag("addAddress")
                .build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null != handler) {
                    ResponseBody responseBody = response.body();
                    if (null == responseBody) {
                        handler.onError(new NullPointerException());
                        return;
                    }

                    AddAddressResp addAddressResp = JsonParser.parseJson(
                            responseBody.string(), AddAddressResp.class);
                    if (null != addAddressResp) {
                        handler.onResponse(addAddressResp);
                    } else {
                        handler.onError(new NullPointerException());
                    }
                } else if (null != response.body()) {
                    response.body().close();
                }
            }

            @Override
            public void onFail(Call call, IOException ioException) {
                if (null != handler) {
                    handler.onError(ioException);
                }
            }
        });
    }

    public void updateAddress(@NonNull String unionId, @NonNull String name, @NonNull String phone,
                              @NonNull String district, @NonNull String address,
                              @NonNull String postcode, final int status, @NonNull String id,
                              final UpdateAddressHandler handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("unionId", unionId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("district", district);
        params.put("address", address);
        params.put("postcode", postcode);
        params.put("status", status);
        // Carries the same fields as addAddress plus id, which selects the existing record that
        // the modify endpoint changes.
        params.put("id", id);
        String modifyAddressUrl = ApiUrls.GameUrls.addressModifyUrl;
        Request request = new Request.Builder().url(modifyAddressUrl)
                .post(toRequestBody(params)).tag("updateAddress").build();
        enqueue(request, new ResponseCallback() {
            @Override
            public void onComplete(Call call, Response response) throws IOException {
                if (null != handler) {
                    ResponseBody responseBody = response.body();
                    if (null == responseBody) {
                        handler.onError(new NullPointerException());
                        return;
                    }

                    UpdateAddressResp updateAddressResp = JsonParser.parseJson(
                            responseBody.string(), UpdateAddressResp.class);
                    if (null != updateAddressResp) {
                        handler.onResponse(updateAddressResp);
                    } else {
                        handler.onError(new NullPointerException());
                    }
                } else if (null != response.body()) {
                    response.body().close();
                }
            }

            // The IOException reaches the handler unchanged, so callers can tell transport
            // failures from the NullPointerException used for an empty or unparsable body.
            @Override
            public void onFail(Call call, IOException ioException) {
                if (null != handler) {
                    handler.onError(ioException);
                }
            }
        });
    }


}
