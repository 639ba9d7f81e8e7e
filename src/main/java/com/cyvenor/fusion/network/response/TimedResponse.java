/*
 * Response with a count written by setExitPersuade and a timestamp written by setTime, read by
 * getCount and getTimestamp; both are 0 until set.
 */
package com.cyvenor.fusion.network.response;

public class TimedResponse extends BaseResponse {
    private int count;
    private long timestamp;

    public TimedResponse() {
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setExitPersuade(int value) {
        this.count = value;
    }

    public void setTime(long value) {
        this.timestamp = value;
    }

    public int getCount() {
        return count;
    }
}
