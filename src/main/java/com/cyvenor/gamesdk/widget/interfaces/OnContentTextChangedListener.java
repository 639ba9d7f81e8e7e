/*
 * Single callback that receives the new content text, which may be null.
 */
package com.cyvenor.gamesdk.widget.interfaces;

import android.support.annotation.Nullable;

/**
 * 有内容更改的时候回调此Listener
 *
 */
public interface OnContentTextChangedListener {

    void onTextChanged(@Nullable String contentText);
}
