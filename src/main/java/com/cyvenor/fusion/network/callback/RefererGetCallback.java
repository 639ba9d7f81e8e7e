/*
 * Takes a raw, non-JSON response body and hands the whole text on as a TextResponse with code 0
 * and an empty msg.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.TextResponse;

public class RefererGetCallback extends CommonCallback<TextResponse> {

    public RefererGetCallback(int requestCode, Bundle bundle, DisposeDataHandle commonHandle) {
        super(requestCode, bundle, commonHandle);
    }


    /**
     * Returns true on both the success path and the exception path.
     */
    @Override
    protected boolean handleRawResponse(int requestCode, String responseString) {
        try {
            TextResponse textResponse = new TextResponse();
            textResponse.setCode(0);
            textResponse.setMsg("");
            textResponse.setText(responseString);
            notifyDataChanged(textResponse);
        } catch (Exception e) {
            // Only a failure while building or delivering the response ends here. The raw text is
            // then reported as a business exception.
            e.printStackTrace();
            notifyBusinessException(requestCode, responseString);
        }
        return true;
    }
}
