/*
 * Minimal text-component contract: visibility get and set, destroy, and nullable content text with
 * a nullable change listener.
 */
package com.cyvenor.gamesdk.widget.interfaces;

import android.support.annotation.Nullable;

public interface ImgoTextView {

    void destroy();

    void setVisibility(int vis);

    int getVisibility();

    void setOnContentTextChangedListener(@Nullable OnContentTextChangedListener listener);

    void setContentText(@Nullable String text);

    @Nullable
    String getContentText();
}
