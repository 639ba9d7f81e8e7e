/*
 * Tracks in-flight HTTP calls by sequence number so that whole groups of them can be cancelled at
 * once. A caller takes a group id and a sequence number from the singleton, registers the pair
 * with addSequenceNumber, and then attaches the okhttp Call with associationCall, which ignores
 * numbers that are not registered. cancelRequest cancels and forgets every call in a group, and
 * removeSequenceNumber forgets a single number. isCancelledCall reports any number that is not
 * currently registered. Every change to the two maps happens while holding the instance lock.
 */
package com.cyvenor.fusion.common.okhttp;

import android.util.SparseIntArray;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class OkHttpCallCanceler {

    /**
     * Static counters shared by every caller; both start at 0, so the first id handed out is 1.
     */
    private static AtomicInteger groupIds = new AtomicInteger(0);
    private static AtomicInteger sequenceIds = new AtomicInteger(0);

    /**
     * Maps a sequence number to its group; a number counts as live only while it is a key here.
     * SparseIntArray is not thread-safe, which is why every access is synchronized.
     */
    private SparseIntArray sequenceGroups = new SparseIntArray();
    private ConcurrentHashMap<Integer, Call> pendingCalls = new ConcurrentHashMap<Integer, Call>();

    private static int nextGroupId() {
        return nextId(groupIds);
    }

    private static int nextSequenceId() {
        return nextId(sequenceIds);
    }

    /**
     * Increments without ever returning 0 or a negative value: after Integer.MAX_VALUE the next id
     * is 1. If another thread changes the value first, compareAndSet fails and the loop retries
     * with the fresh value.
     */
    private static int nextId(AtomicInteger ids) {
        for (;;) {
            int current = ids.get();
            int next = current == Integer.MAX_VALUE ? 1 : current + 1;
            if (ids.compareAndSet(current, next)) {
                return next;
            }
        }
    }

    @KeepIt
    private OkHttpCallCanceler() {
    }

    private static class InstanceHolder {
        private static final OkHttpCallCanceler INSTANCE = new OkHttpCallCanceler();
    }

    @KeepIt
    public static OkHttpCallCanceler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @KeepIt
    public int getGroup() {
        return nextGroupId();
    }

    @KeepIt
    public int getSequenceNumber() {
        return nextSequenceId();
    }

    @KeepIt
    public void addSequenceNumber(int sequenceNumber, int group) {
        synchronized (this) {
            this.sequenceGroups.put(sequenceNumber, group);
        }
    }

    @KeepIt
    public void associationCall(int sequenceNumber, Call call) {
        synchronized (this) {
            // A call is kept only for a registered number, so a number already cancelled or
            // removed never gets a Call stored.
            if (this.sequenceGroups.indexOfKey(sequenceNumber) >= 0) {
                this.pendingCalls.put(sequenceNumber, call);
            }
        }
    }

    @KeepIt
    public void removeSequenceNumber(int sequenceNumber) {
        synchronized (this) {
            this.sequenceGroups.delete(sequenceNumber);
            this.pendingCalls.remove(sequenceNumber);
        }
    }

    @KeepIt
    public boolean isCancelledCall(int sequenceNumber) {
        synchronized (this) {
            // Returns true for numbers that were cancelled or removed, and also for numbers that
            // were never registered.
            return this.sequenceGroups.indexOfKey(sequenceNumber) < 0;
        }
    }

    @KeepIt
    public void cancelRequest(int group) {
        synchronized (this) {
            // Matching keys are collected during the loop and deleted afterwards, because deleting
            // from the SparseIntArray while indexing it would shift later entries and skip some of
            // them.
            Vector<Integer> keys = new Vector<>();
            for (int i = 0; i < this.sequenceGroups.size(); i++) {
                int value = sequenceGroups.valueAt(i);
                if (value == group) {
                    int key = this.sequenceGroups.keyAt(i);
                    keys.add(key);
                    Call call = this.pendingCalls.remove(key);
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
            for (Integer key : keys) {
                this.sequenceGroups.delete(key);
                this.pendingCalls.remove(key);
            }
        }
    }

}
