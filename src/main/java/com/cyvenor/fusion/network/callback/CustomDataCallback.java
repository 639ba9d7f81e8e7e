/*
 * Parses a reply whose only success test is code 0. Any other code goes to notifyErrorHappened
 * with that code and msg. Code 0 always builds a SimpleResponse carrying code and msg, and passes
 * it to notifyDataChanged whether data is absent, empty or valid.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.SimpleResponse;

import org.json.JSONObject;

public class CustomDataCallback extends CommonCallback<SimpleResponse> {
    private static final String TAG = CustomDataCallback.class.getSimpleName();
    public CustomDataCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        // A missing or non-numeric code becomes -1, so {"msg":"x"} is reported as error -1 with
        // "x".
        int code = jsonObject.optInt("code", -1);
        // A missing msg becomes "", both in the error report and in the response.
        String msg = jsonObject.optString("msg", "");

        boolean codeIsZero = code == 0;

        if (!codeIsZero) {
            notifyErrorHappened(requestCode, code, msg);
        } else {
            SimpleResponse simpleResponse = new SimpleResponse();
            simpleResponse.setCode(code);
            simpleResponse.setMsg(msg);
            // A missing "data" key gives "" to transformDataField.
            String dataJson = transformDataField(jsonObject.optString("data", ""));
            // The data field is only parsed; its content is not used.
            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                // Malformed non-empty data throws, so parseJson exits with that exception even
                // though code was 0.
                JSONObject dataObject = new JSONObject(dataJson);

                if (dataObject != null) {

                }
            }
            // Reached when data is absent, empty or parses without error.
            notifyDataChanged(simpleResponse);
        }
    }
}
