package com.android.helix.listener;

public interface Consumer<T> {
    /**
     * 接受参数t
     *
     * @param t 参数t
     */
    void accept(T t);
}
