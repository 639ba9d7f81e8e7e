/*
 * Extends the text-view contract with a request-button click callback, countdown start and check
 * calls, and getters and setters for the button's enabled state.
 */
package com.cyvenor.gamesdk.widget.interfaces;

public interface ImgoSmsCodeView extends ImgoTextView{
    interface onRequestClickedListener {
        void onClicked();
    }
    void setOnRequestClickedListener(onRequestClickedListener listener);

    void checkCountdown();

    void countdown();

    boolean isCountdown();

    void setRequestBtnEnabled(boolean canClick);

    boolean isRequestBtnEnabled();
}
