/*
 * Runs an ordered list of Steps against one SessionState, and lets a step pause the chain for
 * asynchronous work and pick it up later. run walks the list from the start; resumeAfter walks
 * from just after a given step, so a paused step calls it from its callback once it is done. Both
 * stop quietly on a false return, report an exception to Callback2.onError, and on reaching the
 * end call onSuccess and then onStart on the listener. Steps reach the listener only through the
 * package-private notify and report methods, which do nothing when no listener was given.
 */
package com.cyvenor.fusion.behavior.chain;

import android.app.Activity;

import com.cyvenor.fusion.common.HashMapParcelable;

import java.util.LinkedList;

public class TaskChain {
    private int taskId;
    private Activity activity;
    private int code;
    private Listener notifier;
    private Callback2 callback;
    /**
     * Set by the latest startRequest, so only the most recent request receives the result passed
     * to onResult.
     */
    private RequestStep.ResultListener resultListener;

    private LinkedList<Step> steps;
    /**
     * Null until run is called; steps read it through getState.
     */
    private SessionState current;

    public TaskChain(
            int taskId,
            Activity activity,
            int code,
            Listener notifier,
            Callback2 callback) {
        this.taskId = taskId;
        this.activity = activity;
        this.code = code;
        this.notifier = notifier;
        this.callback = callback;
        this.steps = new LinkedList<Step>();
    }

    void notifyStarted() {
        if (notifier != null) {
            notifier.onStart(taskId);
        }
    }

    void notifyStepSkipped(String reason) {
        if (notifier != null) {
            notifier.onStepSkipped(code, reason);
        }
    }

    void notifyStepFailed(String reason) {
        if (notifier != null) {
            notifier.onStepFailed(code, reason);
        }
    }

    void startRequest(String username, RequestStep.ResultListener resultListener) {
        this.resultListener = resultListener;
        if (notifier != null) {
            notifier.onRequest(activity, username, taskId);
        }
    }

    void reportEvent(String type, String av, String pv) {
        if (notifier != null) {
            notifier.onEvent(type, av, pv);
        }
    }

    void reportStatus(String type, boolean status, int age) {
        if (notifier != null) {
            notifier.onStatus(type, status, age);
        }
    }

    /**
     * Delivers the answer to the request the listener was asked for; if no request has been
     * started yet, the answer is dropped.
     */
    public void onResult(int code, String message, HashMapParcelable extras) {
        if (resultListener != null) {
            resultListener.onResult(code, message, extras);
        }
    }

    /**
     * 依次执行各步骤，某一步返回false或抛出异常时流程中止
     */
    public void run(SessionState state) {
        current = state;
        for (Step step : steps) {
            try {
                if (!step.execute(this)) {
                    return;
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(code, e);
                }
                return;
            }
        }

        if (callback != null) {
            callback.onSuccess(code);
        }
        notifyStarted();
    }

    public void addStep(Step action) {
        steps.add(action);
    }

    public SessionState getState() {
        return current;
    }

    /**
     * Example: with steps [Request, Certification, RunningTime], resumeAfter(Certification) runs
     * only RunningTime. A step that indexOf cannot find runs nothing and reports "invalid index"
     * to onError, without notifying the listener.
     */
    public void resumeAfter(Step action) {
        int index = steps.indexOf(action);
        if (index > -1) {
            for (int i = index + 1; i < steps.size(); ++i) {
                Step step = steps.get(i);
                try {
                    if (!step.execute(this)) {
                        return;
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(code, e);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onSuccess(code);
            }
            notifyStarted();
        } else {
            if (callback != null) {
                callback.onError(code, new Exception("invalid index"));
            }
        }
    }
}
