/*
 * Chain step that sends a behaviour report of type 1 for a certified session. It then either turns
 * TimeTracker on, using the session's limit as the interval, or turns it off, depending on
 * SessionState, and returns true so the chain goes on.
 */
package com.cyvenor.fusion.behavior.chain;

import com.cyvenor.fusion.behavior.ReportSender;

public class RunningTimeStep implements Step {
    private static final String TAG = RunningTimeStep.class.getSimpleName();

    @Override
    public boolean execute(final TaskChain tc) throws Exception {
        SessionState state = tc.getState();

        if (state.isCertified()) {
            ReportSender.getInstance().report(1);
        }

        if (state.needsRealName()) {
            long intervalMillis = state.getLimit();
            TimeTracker.getInstance().setInterval(intervalMillis);
            TimeTracker.getInstance().setEnabled(true);
            TimeTracker.getInstance().start();
        } else {
            TimeTracker.getInstance().setEnabled(false);
            TimeTracker.getInstance().stop();
            TimeTracker.getInstance().setInterval(Long.MAX_VALUE);
        }

        return true;
    }
}
