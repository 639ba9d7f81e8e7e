/*
 * Adds nothing to BaseResponse's code and message beyond a no-argument constructor.
 */
package com.cyvenor.fusion.network.response;

/**
 * \brief simple response
 */
public class SimpleResponse extends BaseResponse {

    public SimpleResponse() {
        super();
    }

}
