/*
 * Permission presenter that tracks outcomes with a CountDownLatch. awaitResponses starts a worker
 * thread that waits for a given number of notifications. The granted, denied, rationale and
 * rationale-again notifications each count the latch down once per permission before passing on to
 * the presenter. When the count reaches zero, the worker posts notifyAllGranted to the main
 * thread. setPermissions must run before getPermissionResults, since results are matched to that
 * array by index.
 */
package com.cyvenor.android.permissions.request.latch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvenor.android.permissions.PermissionPresenter;
import com.cyvenor.android.permissions.PermissionCallback;
import com.cyvenor.android.permissions.PermissionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LatchedPermissionRequest extends PermissionPresenter {

    private static final String TAG2 = LatchedPermissionRequest.class.getSimpleName();

    private String[] permissions;
    /**
     * Created by the worker thread, so it is null until the first awaitResponses call returns; a
     * notification before that throws NullPointerException.
     */
    private CountDownLatch latch;
    private Thread worker;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LatchedPermissionRequest(PermissionCallback callback) {
        super(callback);
    }

    /**
     * Maps each name from the last setPermissions call to 1 if its grant code passes
     * PermissionUtils.verifyPermissions, else 0; for [A, B] where only A's code passes, the result
     * is {A=1, B=0}. A grant array longer than the permissions array throws
     * ArrayIndexOutOfBoundsException, and duplicate names collapse into one entry.
     */
    public Map<String, Integer> getPermissionResults(int[] grantedPermissions) {
        Map<String, Integer> results = new HashMap<String, Integer>();
        for (int i = 0; i < grantedPermissions.length; i++) {
            boolean isGranted = PermissionUtils.verifyPermissions(grantedPermissions[i]);
            results.put(permissions[i], isGranted ? 1 : 0);
        }
        return results;
    }

    public void awaitResponses(int count) {
        final CountDownLatch startedLatch = new CountDownLatch(1);
        final int thisCount = count;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Built inside the worker and published through startedLatch, which the caller
                    // waits on, so the field is set before awaitResponses returns.
                    latch = new CountDownLatch(thisCount);
                    startedLatch.countDown();
                    // If fewer than count notifications ever arrive, this thread stays blocked
                    // until the next awaitResponses call interrupts it.
                    latch.await();
                    // await returns normally only at zero; an interrupt from a newer
                    // awaitResponses lands in the catch instead, so a superseded worker posts
                    // nothing.
                    if (latch.getCount() == 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyAllGranted();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        // Stops the previous worker before the new one replaces the latch field, so an older wait
        // cannot post notifyAllGranted later.
        if (worker != null) {
            worker.interrupt();
        }
        worker = thread;
        thread.start();
        try {
            startedLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showRationaleDialog(Context context, int resId, com.cyvenor.android.permissions.callback.PermissionCallback permissionCallback) {
        super.showRationaleDialog(context, resId, permissionCallback);
    }

    @Override
    public void showAppRationale(Context context, com.cyvenor.android.permissions.callback.PermissionCallback permissionCallback) {
        super.showAppRationale(context, permissionCallback);
    }

    @Override
    public void notifyGranted(String... grantedPermissions) {
        for (String permission : grantedPermissions) {
            // Counts down once per name passed, duplicates included; counting past zero has no
            // further effect.
            latch.countDown();
        }
        super.notifyGranted(grantedPermissions);
    }

    /**
     * The rationale was refused: the permissions still asked for count as denied.
     */
    public void notifyCancelled() {
        notifyDenied(permissions);
    }

    @Override
    public void notifyDenied(String... deniedPermissions) {
        for (String permission : deniedPermissions) {
            latch.countDown();
        }
        super.notifyDenied(deniedPermissions);
    }

    @Override
    public void notifyShowRationale(String... permission) {
        for (String p : permission) {
            latch.countDown();
        }
        super.notifyShowRationale(permission);
    }

    @Override
    public void notifyRationaleAgain(String... permissions) {
        for (String permission : permissions) {
            latch.countDown();
        }
        super.notifyRationaleAgain(permissions);
    }

    public void setPermissions(String[] permissions) {
        // Copied so later changes to the caller's array do not shift the index mapping.
        this.permissions = permissions.clone();
    }
}
