/*
 * Listener with a single callback for game exit.
 */
package com.cyvenor.fusion;

public interface IMangoExitListener {

    void onGameExit();

}
