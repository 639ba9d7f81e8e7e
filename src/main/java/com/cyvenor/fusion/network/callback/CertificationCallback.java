/*
 * Parses a certification reply into a CertificationEntity passed to notifyDataChanged, or
 * otherwise reports its code and msg through notifyErrorHappened. Success needs code 0, a "data"
 * field, and a non-empty result from transformDataField. A missing "code" or "msg" makes getInt or
 * getString throw out of parseJson.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.CertificationEntity;

import org.json.JSONObject;

public class CertificationCallback extends CommonCallback<CertificationEntity> {
    private static final String TAG = CertificationCallback.class.getSimpleName();
    public CertificationCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }

    @Override
    protected void parseJson(int requestCode, String responseString) throws Exception {
        JSONObject jsonObject = new JSONObject(responseString);

        int code = jsonObject.getInt("code");
        String msg = jsonObject.getString("msg");

        boolean codeIsZero = code == 0;
        // Both tests are needed: {"code":0,"msg":"ok"} has no "data", so it reaches
        // notifyErrorHappened with code 0.
        boolean codeIsSuccess = codeIsZero && jsonObject.has("data");

        if (codeIsSuccess) {
            String dataJson = transformDataField(jsonObject.optString("data", ""));

            // A null or empty transformed result falls through to the error report, still carrying
            // code 0.
            if (dataJson != null && !TextUtils.isEmpty(dataJson)) {
                CertificationEntity certificationEntity = new CertificationEntity();
                certificationEntity.setCode(code);
                certificationEntity.setMsg(msg);
                // If dataJson is not a JSON object text, this constructor throws and the exception
                // leaves parseJson with neither notification sent.
                JSONObject dataObject = new JSONObject(dataJson);

                if (dataObject != null) {
                    JSONObject realNameJsonObject = dataObject.optJSONObject("realNameBo");

                    // Without realNameBo, status and age are never set on the entity. Inside it, a
                    // missing "verify" gives false and a missing "age" gives -1.
                    if (realNameJsonObject != null) {
                        certificationEntity.setCertificationStatus(realNameJsonObject.optBoolean("verify", false));
                        certificationEntity.setCertificationAge(realNameJsonObject.optInt("age", -1));
                    }

                    // Missing "av" or "lv" becomes "" rather than null.
                    certificationEntity.setAV(dataObject.optString("av", ""));
                    certificationEntity.setLV(dataObject.optString("lv", ""));
                }

                notifyDataChanged(certificationEntity);
                // Returning here keeps a success from also being reported as an error below.
                return;
            }
        }

        notifyErrorHappened(requestCode, code, msg);
    }
}
