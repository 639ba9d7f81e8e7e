/*
 * Response holding one long duration, written by setTime and read back through getTimestamp; 0
 * until set.
 */
package com.cyvenor.fusion.network.response;

/**
 * \brief duration response
 */
public class DurationResponse extends BaseResponse {
    private long duration;

    public DurationResponse() {

    }

    public long getTimestamp() {
        return duration;
    }

    public void setTime(long value) {
        this.duration = value;
    }
}
