/*
 * Callback that receives a result code and a Certification when a certification finishes.
 */
package com.cyvenor.fusion.certification;

public interface CertificateListener {

    void onCertificateFinish(int result, Certification certification);

}
