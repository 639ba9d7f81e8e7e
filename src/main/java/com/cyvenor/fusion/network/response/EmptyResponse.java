/*
 * Response with nothing beyond BaseResponse's code and message.
 */
package com.cyvenor.fusion.network.response;

public class EmptyResponse extends BaseResponse {

    public EmptyResponse() {
        super();
    }
}
