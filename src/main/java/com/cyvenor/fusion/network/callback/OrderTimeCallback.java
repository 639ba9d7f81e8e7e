/*
 * Reads the server's order time from a code-0 reply that has a data key and passes it on in a
 * DurationResponse. Every other reply goes to notifyBusinessException with the raw text. The class
 * also overrides transform, which passes a data field that is not JSON text through
 * Cryptography.O00oo00OO0o0 and maps an empty or null result to "".
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.DurationResponse;

import org.json.JSONObject;

public class OrderTimeCallback extends CommonCallback<DurationResponse> {
    private static final String TAG = OrderTimeCallback.class.getSimpleName();

    public OrderTimeCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        // A missing code defaults to -1, so it fails the success check below.
        int code = jsonObject.optInt("code", -1);
        String msg = jsonObject.optString("msg", "");

        boolean codeIsZero = code == 0;
        boolean codeIsSuccess = codeIsZero && jsonObject.has("data");

        if (codeIsSuccess) {
            // optString gives an object value as its JSON text.
            String dataJson = transformDataField(jsonObject.optString("data", ""));
            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                DurationResponse timeResponse = new DurationResponse();
                timeResponse.setCode(code);
                timeResponse.setMsg(msg);
                JSONObject dataObject = new JSONObject(dataJson);

                if (dataObject != null) {
                    // "time" is required: getLong throws when it is absent or not numeric.
                    long time = dataObject.getLong("time");
                    // The value is stored as sent; no unit conversion is done here.
                    timeResponse.setTime(time);
                }

                notifyDataChanged(timeResponse);
            } else {
                notifyBusinessException(requestCode, responseString);
            }
        } else {
            notifyBusinessException(requestCode, responseString);
        }
    }

    @Override
    protected String transform(String dataField) {
        // Null or empty input returns "" without reaching the JSON check.
        if (TextUtils.isEmpty(dataField)) {
            return "";
        } else {
            // A data field that is not plain JSON is decrypted first.
            if (!JsonChecker.isJsonString(dataField)) {
                dataField = Cryptography.O00oo00OO0o0(dataField);
            }

            // A null or empty result is also returned as "", so this method never returns null.
            return TextUtils.isEmpty(dataField) ? "" : dataField;
        }
    }
}
