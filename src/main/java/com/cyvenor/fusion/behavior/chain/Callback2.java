/*
 * Receives the end result of a TaskChain, which passes its code as taskId.
 */
package com.cyvenor.fusion.behavior.chain;

public interface Callback2 {
    void onSuccess(int taskId);

    void onError(int taskId, Exception e);
}
