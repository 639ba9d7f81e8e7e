/*
 * Pairs a result listener with an optional data type. CommonCallback copies both fields when it is
 * built, and dataType stays null when the one-argument constructor is used.
 */
package com.cyvenor.fusion.common.okhttp.listener;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public class DisposeDataHandle {

    public DisposeDataListener listener = null;
    public Class<?> dataType = null;

    @KeepIt
    public DisposeDataHandle(DisposeDataListener listener) {
        this.listener = listener;
    }

    @KeepIt
    public DisposeDataHandle(DisposeDataListener listener, Class<?> dataType) {
        this.listener = listener;
        this.dataType = dataType;
    }

}
