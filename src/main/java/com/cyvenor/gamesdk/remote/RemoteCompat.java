/*
 * Wraps the repository lookup so callers always get an object. A failed lookup becomes an empty
 * GameCenterPenetrate with null cn and did, which is logged but never stored, so later calls
 * retry.
 */
package com.cyvenor.gamesdk.remote;

import android.support.annotation.NonNull;
import android.util.Log;

public class RemoteCompat {

    private static final String TAG = "RemoteCompat";

    @NonNull
    public static GameCenterPenetrateRepository.GameCenterPenetrate getGameCenterPenetrate() {
        GameCenterPenetrateRepository.GameCenterPenetrate gameCenterPenetrate = GameCenterPenetrateRepository.getGameCenterPenetrate();
        if (gameCenterPenetrate == null) {
            gameCenterPenetrate = new GameCenterPenetrateRepository.GameCenterPenetrate();
        }
        Log.d(TAG, "Remote.GameCenterPenetrate : " + gameCenterPenetrate);
        return gameCenterPenetrate;
    }
}
