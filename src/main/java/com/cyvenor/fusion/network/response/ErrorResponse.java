/*
 * A PagedResponse subtype that adds no fields of its own.
 */
package com.cyvenor.fusion.network.response;

public class ErrorResponse extends PagedResponse {
    public ErrorResponse() {
        super();
    }
}
