/*
 * JSON payload pairing crash stack trace text with the top activity's name.
 */
package com.cyvenor.gamesdk.crashhandler;

import com.cyvenor.gamesdk.NoProguard;

public class StackTrace implements NoProguard {
    public String crashInfo;
    public String currentAct;
}
