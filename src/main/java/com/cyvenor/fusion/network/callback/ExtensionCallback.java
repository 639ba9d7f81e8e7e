/*
 * Parses a login reply into a TokenResponse. A reply whose code is 0 and that has a data key has
 * its data passed through transformDataField, read as JSON and copied into the response, which
 * goes to notifyDataChanged. Any other reply, and data that transforms to null or empty text, goes
 * to notifyBusinessException with the raw text. The seven string keys are required, while
 * realNameBo, antiAddictionConfigBo, av and lv may be absent.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.PagedResponse;
import com.cyvenor.fusion.network.response.TokenResponse;

import org.json.JSONObject;

public class ExtensionCallback extends CommonCallback<PagedResponse> {
    private static final String TAG = ExtensionCallback.class.getSimpleName();

    public ExtensionCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        // A missing or non-numeric code becomes -1, which never counts as success; for example
        // {"msg":"x"} goes to notifyBusinessException.
        int code = jsonObject.optInt("code", -1);
        String msg = jsonObject.optString("msg", "");

        boolean codeIsZero = code == 0;
        // Code 0 alone is not enough: {"code":0} with no data key is handled as a failure.
        boolean codeIsSuccess = codeIsZero && jsonObject.has("data");

        if (codeIsSuccess) {
            String dataJson = transformDataField(jsonObject.optString("data", ""));

            // A null or empty transform result is reported the same way as a non-zero code.
            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                TokenResponse infoResponse = new TokenResponse();
                infoResponse.setCode(code);
                infoResponse.setMsg(msg);
                // Malformed data makes this constructor throw, and getString throws for any
                // missing key of the seven, so the exception leaves parseJson before
                // notifyDataChanged runs.
                JSONObject dataObject = new JSONObject(dataJson);
                infoResponse.setUkey(dataObject.getString("ukey"));
                infoResponse.setSdkUserId(dataObject.getString("sdkUserId"));
                infoResponse.setSdkUserName(dataObject.getString("sdkUserName"));
                infoResponse.setSdkNickName(dataObject.getString("sdkNickName"));
                infoResponse.setToken(dataObject.getString("token"));
                infoResponse.setTime(dataObject.getString("time"));
                infoResponse.setExtension(dataObject.getString("extension"));
                // Without realNameBo, verified and age keep TokenResponse's defaults.
                // Inside it, a missing "verify" gives false and a missing "age" gives -1.
                JSONObject realNameJson = dataObject.optJSONObject("realNameBo");

                if (realNameJson != null) {
                    infoResponse.setVerified(realNameJson.optBoolean("verify", false));
                    infoResponse.setAge(realNameJson.optInt("age", -1));
                }

                // Without antiAddictionConfigBo the four settings keep TokenResponse's defaults;
                // inside it, missing keys fall back to 1, 1, 0 and 30000.
                JSONObject configJson = dataObject.optJSONObject("antiAddictionConfigBo");

                if (configJson != null) {
                    infoResponse.setRealName(configJson.optInt("realName", 1));
                    infoResponse.setBehavior(configJson.optInt("behavior", 1));
                    // heartbeat arrives as an int, so any non-zero value, such as 2, sets it true.
                    infoResponse.setHeartbeat(configJson.optInt("heartbeat", 0) != 0);
                    infoResponse.setGap(configJson.optInt("gap", 30 * 1000));
                }

                // A missing av or lv is stored as empty text.
                infoResponse.setAv(dataObject.optString("av", ""));
                infoResponse.setLv(dataObject.optString("lv", ""));
                notifyDataChanged(infoResponse);
            } else {
                notifyBusinessException(requestCode, responseString);
            }
        } else {
            notifyBusinessException(requestCode, responseString);
        }
    }
}
