/*
 * Checks that the online reply has code 0 and, if so, passes on an ExtendedPagedResponse that
 * holds only that code and msg. Any other code goes to notifyBusinessException with the raw text.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.ExtendedPagedResponse;

import org.json.JSONObject;

public class OnlineCallback extends CommonCallback<ExtendedPagedResponse> {
    private static final String TAG = OnlineCallback.class.getSimpleName();


    public OnlineCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        // A missing code becomes -1 and a missing msg becomes "", so neither absence throws.
        int code = jsonObject.optInt("code", -1);
        String msg = jsonObject.optString("msg", "");

        boolean codeIsZero = code == 0;

        if (!codeIsZero) {
            notifyBusinessException(requestCode, responseString);
        } else {
            ExtendedPagedResponse pagedResponse =
                    new ExtendedPagedResponse();
            pagedResponse.setCode(code);
            pagedResponse.setMsg(msg);
            String dataJson = transformDataField(jsonObject.optString("data", ""));
            // The data field is only parsed; its content is not used.
            if (dataJson != null && !dataJson.isEmpty()) {
                // Throws if a non-empty data field is not a JSON object, and then
                // notifyDataChanged below is not reached.
                JSONObject dataObject = new JSONObject(dataJson);

                if (dataObject != null) {

                }
            }
            // Runs whether the data field was empty or not.
            notifyDataChanged(pagedResponse);
        }
    }
}
