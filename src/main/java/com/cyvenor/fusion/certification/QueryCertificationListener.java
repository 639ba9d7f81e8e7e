/*
 * Callback that delivers a result code and a QueryCertification when a certification query
 * finishes.
 */
package com.cyvenor.fusion.certification;

public interface QueryCertificationListener {

    void onQueryCertificationFinish(int result, QueryCertification certification);
}
