/*
 * Turns the init-config reply into a TimedResponse carrying code, msg, a server time in seconds
 * and an exitPersuade value, then passes it on through notifyDataChanged. Any reply that lacks
 * code 0 and a data key, or whose transformed data is empty, goes to notifyBusinessException with
 * the raw text.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.TimedResponse;

import org.json.JSONObject;

public class InitConfigCallback extends CommonCallback<TimedResponse> {
    private static final String TAG = InitConfigCallback.class.getSimpleName();


    public InitConfigCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        // Unlike the other callbacks here, code and msg are read with getInt and getString. A
        // reply missing either one throws a JSONException out of parseJson instead of reaching
        // notifyBusinessException.
        int code = jsonObject.getInt("code");
        String msg = jsonObject.getString("msg");

        boolean codeIsZero = code == 0;
        boolean codeIsSuccess = codeIsZero && jsonObject.has("data");

        if (codeIsSuccess) {
            // optString turns an object value into its JSON text, so data may arrive either as an
            // object or as a string.
            String dataJson = transformDataField(jsonObject.optString("data", ""));

            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                TimedResponse timedResponse = new TimedResponse();
                timedResponse.setCode(code);
                timedResponse.setMsg(msg);
                // Throws if the transformed text is not a JSON object.
                JSONObject dataObject = new JSONObject(dataJson);
                // Local time in seconds is the fallback. A missing "time" defaults to "0", which
                // passes the digit check and goes to toLong. Only empty or non-digit text, such as
                // "-5" or "1.5", keeps local time.
                long localTimeSeconds = System.currentTimeMillis() / 1000L;
                String time = dataObject.optString("time", "0");
                long currentTimeLong = localTimeSeconds;
                if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
                    // The local time is also passed as toLong's fallback. For example, "12345"
                    // becomes 12345, while "12a" fails the digit check and keeps the local clock.
                    currentTimeLong = TypeConverter.toLong(time, localTimeSeconds);
                }

                // -1 when "exitPersuade" is absent.
                int exitPersuade = dataObject.optInt("exitPersuade", -1);
                timedResponse.setTime(currentTimeLong);
                timedResponse.setExitPersuade(exitPersuade);
                notifyDataChanged(timedResponse);
            } else {
                notifyBusinessException(requestCode, responseString);
            }
        } else {
            notifyBusinessException(requestCode, responseString);
        }
    }
}
