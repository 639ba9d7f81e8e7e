/*
 * Progress callbacks from TaskChain, made only when a listener was given; onStart also marks the
 * end of every run, whether it succeeded or stopped early.
 */
package com.cyvenor.fusion.behavior.chain;

import android.app.Activity;

public interface Listener {
    void onStart(final int taskId);

    void onStepSkipped(final int code, final String reason);

    void onStepFailed(final int code, final String reason);

    void onRequest(Activity activity, String username, final int taskId);

    void onEvent(String type, String av, String pv);

    void onStatus(String type, boolean status, int age);
}
