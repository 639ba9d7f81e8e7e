/*
 * Calls a subscribed handler, returning whether the call went through.
 */
package com.cyvenor.fusion.event;

public interface EventHandler {
    boolean invoke(Object... args);
}
