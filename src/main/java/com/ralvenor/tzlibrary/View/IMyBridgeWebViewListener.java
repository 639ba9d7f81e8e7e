package com.ralvenor.tzlibrary.View;

/**
 * Load results plus the page's calls through the MyBridgeWebView JavaScript interface.
 */
public interface IMyBridgeWebViewListener extends IMyWebViewListener {

    void DataListener(String message);

    void LogListener(String message);

    void ToastListener(String message);
}
