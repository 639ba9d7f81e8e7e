/*
 * Chain step that, for a session that is logged in but not yet ready, asks the listener through
 * TaskChain.startRequest and pauses the chain until TaskChain.onResult delivers an answer. Result
 * code 300004 ends the chain with a skip notice. Any other code stores the returned extras in
 * SessionState for CertificationStep and resumes the chain after this step.
 */
package com.cyvenor.fusion.behavior.chain;

import com.cyvenor.fusion.common.HashMapParcelable;

public class RequestStep implements Step {
    private static final String TAG = RequestStep.class.getSimpleName();

    private void handleResponse(TaskChain tc, int code, String message, HashMapParcelable extra) {
        if (code == 300004) {
            tc.notifyStepSkipped(message);
            tc.notifyStarted();
        } else {
            tc.getState().setExtras(extra);
            tc.resumeAfter(this);
        }
    }

    @Override
    public boolean execute(final TaskChain tc) throws Exception {
        SessionState state = tc.getState();
        if (!state.isLoggedIn() || state.isReady()) {
            return true;
        }
        tc.startRequest(state.getName(), new ResultListener() {
            @Override
            public void onResult(int code, String message, HashMapParcelable extra) {
                handleResponse(tc, code, message, extra);
            }
        });
        return false;
    }

    public interface ResultListener {
        void onResult(int code, String message, HashMapParcelable extra);
    }
}
