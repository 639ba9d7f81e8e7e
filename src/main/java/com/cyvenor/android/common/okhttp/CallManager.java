/*
 * Tracks in-flight requests by integer sequence numbers so that groups of them can be cancelled by
 * tag. A caller takes a number from nextSequence, binds it to a tag with bindTag, then attaches
 * the OkHttp Call with attachCall. cancelByTag cancels and forgets every sequence carrying that
 * tag, and removeRequest forgets a single one. A sequence counts as canceled whenever it has no
 * tag entry, and JsonResponseCallback checks this before it delivers results.
 */
package com.cyvenor.android.common.okhttp;

import android.util.SparseIntArray;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class CallManager {

    /**
     * Shared by all callers and starts at 0, so the first number handed out is 1.
     */
    private static AtomicInteger sequence = new AtomicInteger(0);

    private static class Holder {
        private static final CallManager INSTANCE = new CallManager();
    }

    public static CallManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Maps sequence to tag; an entry here is what marks a request as still live.
     */
    private SparseIntArray tags = new SparseIntArray();
    private ConcurrentHashMap<Integer, Call> calls = new ConcurrentHashMap<Integer, Call>();

    private CallManager() {

    }

    private static int generateSequence() {
        for (;;) {
            int current = sequence.get();
            // Wraps from Integer.MAX_VALUE back to 1, so 0 and negative numbers are never
            // returned.
            int next = current == Integer.MAX_VALUE ? 1 : current + 1;
            // If another thread moved the counter since the read, the swap fails and the loop
            // retries with the fresh value.
            if (sequence.compareAndSet(current, next)) {
                return next;
            }
        }
    }

    public int nextSequence() {
        return generateSequence();
    }

    public void bindTag(int sequence, int tag) {
        synchronized (this) {
            tags.put(sequence, tag);
        }
    }

    public void attachCall(int sequence, Call call) {
        synchronized (this) {
            // A Call whose sequence has no tag is dropped, so bindTag must run before attachCall.
            if (tags.indexOfKey(sequence) >= 0) {
                calls.put(sequence, call);
            }
        }
    }

    public void cancelByTag(int tag) {
        synchronized (this) {
            // Matching keys are collected and deleted after the scan, because deleting inside the
            // loop would shift the indices still being walked.
            Vector<Integer> temp = new Vector<Integer>();
            for (int i = 0; i < tags.size(); i++) {
                if (tags.valueAt(i) == tag) {
                    int seq = tags.keyAt(i);
                    temp.add(seq);
                    Call call = calls.remove(seq);
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
            for (Integer seq : temp) {
                tags.delete(seq);
                calls.remove(seq);
            }
        }
    }

    public boolean isCanceled(int sequence) {
        synchronized (this) {
            return tags.indexOfKey(sequence) < 0;
        }
    }

    public void removeRequest(int sequence) {
        synchronized (this) {
            tags.delete(sequence);
            calls.remove(sequence);
        }
    }

}
