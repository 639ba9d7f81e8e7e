/*
 * Base for providers; release is an empty hook that subclasses may override.
 */
package com.cyvenor.gamesdk.mvp;

/**
 * Provider的最顶层基类
 *
 */
public abstract class ProviderBase {

    public void release() {
    }
}
