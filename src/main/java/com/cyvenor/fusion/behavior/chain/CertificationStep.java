/*
 * Chain step that verifies the user's certification with CertificationManager, using a user name
 * and a token read from the extras that RequestStep stored in the shared SessionState. With no
 * extras it lets the chain continue at once. Otherwise it returns false, which pauses the chain
 * until the asynchronous verification answers. A passing status reports status and event to the
 * listener and resumes the chain after this step. A failed status, a business exception or an
 * error notifies the listener and ends the chain with onStart instead of resuming it.
 */
package com.cyvenor.fusion.behavior.chain;

import android.os.Bundle;

import com.cyvenor.fusion.certification.CertificationManager;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.network.response.CertificationEntity;

public class CertificationStep implements Step {
    private static final String TAG = CertificationStep.class.getSimpleName();

    /**
     * Ends the chain without resuming it: the listener hears the skip reason and then onStart, and
     * Callback2 is not called.
     */
    private void failWith(TaskChain tc, String reason) {
        tc.notifyStepSkipped(reason);
        tc.notifyStarted();
    }

    private void handleCertification(TaskChain tc, String username, CertificationEntity entity) {
        if (entity.getStatus()) {
            tc.reportStatus(username, entity.getStatus(), entity.getAge());
            tc.reportEvent(username, entity.getAV(), entity.getLV());
            tc.resumeAfter(this);
        } else {
            tc.notifyStepFailed("no real name");
            tc.notifyStarted();
        }
    }

    private void verify(final TaskChain tc, final String username, String tokenId) {
        CertificationManager.verifyCertification(username, tokenId, new CertificationVerifyCallback() {
            @Override
            public void onBusinessException(int bizCode, String message, Bundle extra) {
                failWith(tc, "certification verify business exception");
            }

            @Override
            public void onError(int errorCode, String message, Bundle extra) {
                failWith(tc, "certification verify error " + message);
            }

            @Override
            public void onFinish(CertificationEntity entity, Bundle extra) {
                handleCertification(tc, username, entity);
            }
        });
    }

    @Override
    public boolean execute(final TaskChain tc) throws Exception {
        HashMapParcelable extras = tc.getState().getExtras();
        if (extras == null) {
            return true;
        }
        // Both values are read from the extras map by fixed keys; the first is also the user name
        // used in the listener reports.
        verify(tc, extras.get("4d794d22aa2eae108c045d9fbcb1de0e"),
                extras.get("d590ac6819c7e8d43123ba8410219cd6"));
        return false;
    }
}
