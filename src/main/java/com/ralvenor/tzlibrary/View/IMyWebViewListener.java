package com.ralvenor.tzlibrary.View;

/**
 * Page load results of a MyWebView.
 */
public interface IMyWebViewListener {

    void loadFinish(String url);

    void loadErrorListener(String s);
}
