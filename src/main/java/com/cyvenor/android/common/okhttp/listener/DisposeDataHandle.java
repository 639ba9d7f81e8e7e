/*
 * Pairs the listener that JsonResponseCallback notifies with an optional bean class; the
 * one-argument constructor leaves the class null. The callback constructor reads both public
 * fields directly.
 */
package com.cyvenor.android.common.okhttp.listener;

import com.cyvenor.android.annotation.KeepIt;

@KeepIt
public class DisposeDataHandle {
    public DisposeDataListener mListener = null;
    public Class<?> mClass = null;

    @KeepIt
    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    @KeepIt
    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
