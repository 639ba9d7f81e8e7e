package com.cyvenor.gamesdk.mvp;

/**
 * VP 中的 V
 *
 */
public interface ViewContract {
}
