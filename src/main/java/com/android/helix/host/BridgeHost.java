package com.android.helix.host;

import android.app.Activity;

import com.android.helix.web.JsCallback;
import com.cyvenor.fusion.common.HashMapParcelable;

/**
 * The page window a WebBridge works in.
 */
public interface BridgeHost {

    /**
     * Opens a full-screen page with the given config and extras.
     */
    void openWebPage(HashMapParcelable params, HashMapParcelable extras);

    void addJavascriptInterface(Object object, String namespace);

    <T> void invokeScript(String name, Object[] args, JsCallback<T> callback);

    /**
     * @return the host activity
     */
    Activity retry();

    /**
     * Closes the host page.
     */
    void loadPage();

    /**
     * @return whether the host page is closing
     */
    boolean postPage();
}
