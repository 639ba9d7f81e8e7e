package com.cyvenor.fusion.network.response;

/**
 * \brief base paged response
 */
public class PagedResponse extends BaseResponse {

    /**
     * Adds no fields of its own. It serves as the shared base for the paged response types.
     */
    public PagedResponse() {
        super();
    }
}
