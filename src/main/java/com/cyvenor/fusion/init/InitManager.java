/*
 * Records a one-shot initialization outcome. compareAndSet moves state from -1 to 0 through
 * succeed or to 1 through fail, so the first report wins and later ones are ignored. The winning
 * call stores a Message2 or Failure result and posts completion to MangoMiddleware. reset reopens
 * a failed state for another report, and classify merges two results into an Outcome.
 */
package com.cyvenor.fusion.init;

import com.cyvenor.fusion.InitializeDelegate;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class InitManager {

    @KeepIt
    public InitManager() {
    }

    /**
     * -1 unset, 0 succeeded, 1 failed; reset only goes from 1 to -1, so a success is final.
     */
    private AtomicInteger state = new AtomicInteger(-1);
    /**
     * Set by the winning report and not cleared by reset.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    @Deprecated
    protected InitializeDelegate delegate = null;

    /**
     * Left unchanged by reset, so it holds the previous outcome until a new report wins.
     */
    private Result result = null;

    public static class Result {}

    public static class Message2 extends Result {
        private String message;
        private Message2(String message) {
            this.message = message;
        }
        public String getMessage() {
            return message;
        }
    }

    public static class Failure extends Result {
        private int code;
        private String message;
        private Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static class Outcome {
        private boolean success;
        private Result payload;

        private Outcome(Boolean success, Result payload) {
            this.success = success;
            this.payload = payload;
        }

        public boolean isSuccess() {
            return success;
        }

        /**
         * Empty string when there is no payload, as in the success Outcome from classify; null for
         * a plain Result.
         */
        public String getMessage() {
            if (payload == null) {
                return "";
            }
            if (payload instanceof Failure) {
                return ((Failure) payload).message;
            }
            if (payload instanceof Message2) {
                return ((Message2) payload).getMessage();
            }
            return null;
        }
    }

    /**
     * A Failure in a takes precedence over one in b. Success needs both to be Message2; other
     * mixes, such as Message2 and null, give null. Example: classify(Message2, Failure) gives a
     * failed Outcome with b's message.
     */
    public static Outcome classify(Result a, Result b) {
        if (a instanceof Failure) {
            return new Outcome(Boolean.valueOf(false), a);
        }
        if (b instanceof Failure) {
            return new Outcome(Boolean.valueOf(false), b);
        }
        if (a instanceof Message2 && b instanceof Message2) {
            return new Outcome(Boolean.valueOf(true), null);
        }
        return null;
    }

    private void notifyComplete() {
        MangoMiddleware.getInstance().postInitializationComplete();
    }

    /**
     * Clears any delegate, so DelegatingInitializer.initialize does nothing after this failure.
     */
    public void fail(int code, String payload) {
        boolean success = state.compareAndSet(-1, 1);
        if (success) {
            started.set(true);
            // [DEPRECATED]
            delegate = null;
            result = new Failure(code, payload);
            notifyComplete();
        }
    }

    /**
     * Keeps the delegate for DelegatingInitializer.initialize to call later.
     */
    @Deprecated
    public void failWithDelegate(int code, String msg, InitializeDelegate delegate) {
        boolean success = state.compareAndSet(-1, 1);
        if (success) {
            started.set(true);
            // [DEPRECATED]
            this.delegate = delegate;
            result = new Failure(code, msg);
            notifyComplete();
        }
    }

    public void succeed(String payload) {
        boolean success = state.compareAndSet(-1, 0);
        if (success) {
            started.set(true);
            result = new Message2(payload);
            notifyComplete();
        }
    }

    public boolean isStarted() {
        return started.get();
    }

    public boolean isFailed() {
        return state.get() == 1;
    }

    /**
     * True only when the state was failed; started and result keep their values.
     */
    public boolean reset() {
        return state.compareAndSet(1, -1);
    }

    public Result getResult() {
        return result;
    }

}
