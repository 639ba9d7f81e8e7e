/*
 * Integer result codes for certification: 0 for success, 1 to 3 for pending, not certified or
 * failed, and -1 for unknown.
 */
package com.cyvenor.fusion.certification;

public class CertificationStatus {

    public static final int SUCCESS = 0;

    public static final int IN_CERTIFICATE = 1;
    public static final int NOT_CERTIFIED = 2;
    public static final int FAILURE = 3;
    public static final int UNKNOWN = -1;

}
