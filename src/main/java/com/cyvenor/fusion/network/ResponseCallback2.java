/*
 * Receives a request's outcome, either typed success, failure or error, each tagged with its
 * request code and a Bundle.
 */
package com.cyvenor.fusion.network;

import android.os.Bundle;

public interface ResponseCallback2<T> {

    void onFailure(int requestCode, int errCode, String errorMsg, Bundle bundle);

    void onSuccess(int requestCode, T responseObj, Bundle bundle);

    void onError(int requestCode, int errCode, String errorMsg, Bundle bundle);
}
