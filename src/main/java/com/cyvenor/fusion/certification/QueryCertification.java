/*
 * Certification subtype used for query results, adding no fields or behaviour of its own.
 */
package com.cyvenor.fusion.certification;

public class QueryCertification extends Certification {

    public QueryCertification() {
    }

    public QueryCertification(boolean certified, int age) {
        super(certified, age);
    }
}
