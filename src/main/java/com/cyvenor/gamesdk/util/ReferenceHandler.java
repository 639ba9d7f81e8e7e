package com.cyvenor.gamesdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly. Messages are passed to handleMessageSticky
 * only while the owner is alive and not detached.
 */
public abstract class ReferenceHandler<T> extends Handler {

    private WeakReference<T> reference;

    public ReferenceHandler(T owner) {
        super(Looper.getMainLooper());
        reference = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = reference == null ? null : reference.get();
        if (owner != null) {
            handleMessageSticky(owner, msg);
        }
    }

    public void detachReference() {
        if (reference != null) {
            reference.clear();
            reference = null;
        }
    }

    protected abstract void handleMessageSticky(@NonNull T owner, @NonNull Message msg);
}
