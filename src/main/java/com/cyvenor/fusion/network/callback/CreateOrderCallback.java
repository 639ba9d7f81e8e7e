/*
 * Parses a create-order reply into a DetailResponse. Success needs code 0, a "data" key, and
 * non-empty text from transformDataField; only then is notifyDataChanged called. Every other case
 * goes to notifyBusinessException with the raw response text. Missing required keys throw
 * JSONException out of parseJson instead.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.DetailResponse;

import org.json.JSONObject;

public class CreateOrderCallback extends CommonCallback<DetailResponse> {
    private static final String TAG = CreateOrderCallback.class.getSimpleName();

    public CreateOrderCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        // getInt and getString throw when code or msg is missing, rather than reporting a business
        // exception.
        int code = jsonObject.getInt("code");
        String msg = jsonObject.getString("msg");

        boolean codeIsZero = code == 0;
        // A reply with code 0 but no "data" key is still treated as a business exception.
        boolean codeIsSuccess = codeIsZero && jsonObject.has("data");

        if (codeIsSuccess) {
            String dataJson = transformDataField(jsonObject.optString("data", ""));

            // A null or empty result from transformDataField goes to the business-exception path.
            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                DetailResponse detailResponse = new DetailResponse();
                detailResponse.setCode(code);
                detailResponse.setMsg(msg);
                JSONObject dataObject = new JSONObject(dataJson);
                // orderId and cpOrderId are required, and a missing one throws.
                detailResponse.setOrderId(dataObject.getString("orderId"));
                detailResponse.setCpOrderId(dataObject.getString("cpOrderId"));

                // A missing ukey is stored as "", never null.
                if (dataObject.has("ukey")) {
                    String ukey = dataObject.getString("ukey");
                    detailResponse.setUkey(ukey);
                } else {
                    detailResponse.setUkey("");
                }

                // A missing tm or extra becomes "".
                detailResponse.setTm(dataObject.optString("tm", ""));
                detailResponse.setExtra(dataObject.optString("extra", ""));
                String extension = "";
                // extension is kept only when it is a JSON object, and its text form is stored. A
                // string, number or absent value gives "".
                JSONObject optJSONObject = dataObject.optJSONObject("extension");
                if (optJSONObject != null) {
                    // optString on an object value returns its JSON text, so {"a":1} is stored as
                    // "{\"a\":1}".
                    extension = dataObject.optString("extension", "");
                }
                detailResponse.setExtension(extension);
                // Only a fully built response reaches notifyDataChanged.
                notifyDataChanged(detailResponse);
            } else {
                notifyBusinessException(requestCode, responseString);
            }
        } else {
            notifyBusinessException(requestCode, responseString);
        }
    }

}
