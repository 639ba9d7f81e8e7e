/*
 * Receives the outcome of CertificationManager.verifyCertification. A response entity goes to
 * onFinish, an API failure to onBusinessException and an error to onError, each with an extra
 * Bundle.
 */
package com.cyvenor.fusion.certification;

import android.os.Bundle;

import com.cyvenor.fusion.network.response.CertificationEntity;

public interface CertificationVerifyCallback {

    void onFinish(CertificationEntity result, Bundle extra);

    void onBusinessException(int errorCode, String errorMessage, Bundle extra);

    void onError(int errorCode, String errorMessage, Bundle extra);

}
