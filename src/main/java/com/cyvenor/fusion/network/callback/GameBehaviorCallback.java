/*
 * Parses a reply whose only success test is code 0. A non-zero code goes to
 * notifyBusinessException with the whole response text. Code 0 yields an EmptyResponse carrying
 * code and msg, which goes to notifyDataChanged whatever "data" holds, unless the data text fails
 * to parse.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.EmptyResponse;

import org.json.JSONObject;

public class GameBehaviorCallback extends CommonCallback<EmptyResponse> {
    private static final String TAG = GameBehaviorCallback.class.getSimpleName();

    public GameBehaviorCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        // A response that is not JSON throws out of parseJson.
        JSONObject jsonObject = new JSONObject(responseString);

        // optInt also accepts numeric strings, so {"code":"0"} counts as success, while a missing
        // code becomes -1 and is reported.
        int code = jsonObject.optInt("code", -1);
        String msg = jsonObject.optString("msg", "");

        boolean codeIsZero = code == 0;

        if (!codeIsZero) {
            notifyBusinessException(requestCode, responseString);
        } else {
            EmptyResponse emptyResponse = new EmptyResponse();
            emptyResponse.setCode(code);
            emptyResponse.setMsg(msg);

            // A missing "data" key passes "" to transformDataField.
            String dataJson = transformDataField(jsonObject.optString("data", ""));
            // The data field is only parsed; its content is not used.
            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                // Malformed non-empty data still throws here, so parseJson exits with that
                // exception despite code 0.
                JSONObject dataObject = new JSONObject(dataJson);

                if (dataObject != null) {

                }
            }

            // Data that is absent or empty still leads here.
            notifyDataChanged(emptyResponse);
        }
    }

}
