/*
 * Keeps one floating buoy view per process and drives it for a host Activity. show builds the view
 * when there is none, adds it to the window manager once, snaps it to its docked edge, makes it
 * visible and can start the collapse timer. A tap on the buoy reports a buoy event with the cached
 * user ids, then opens the user center from the Activity given at creation. onDestroy removes the
 * view and clears the singleton.
 */
package com.cyvenor.gamesdk.suspension;

import android.app.Activity;
import android.content.Intent;

import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;

public class ImgoBuoyManager {

    private static ImgoBuoyManager sInstance;

    /**
     * Creates the instance lazily; the second null check inside the class lock keeps two racing
     * threads from both creating one.
     */
    public static ImgoBuoyManager getInstance() {
        if (sInstance == null) {
            synchronized (ImgoBuoyManager.class) {
                if (sInstance == null) {
                    sInstance = new ImgoBuoyManager();
                }
            }
        }
        return sInstance;
    }

    private ImgoBuoyView mBuoyView;

    private ImgoBuoyManager() {
    }

    public void hide() {
        if (mBuoyView != null) {
            mBuoyView.hide();
        }
    }

    public void onCreate(final Activity activity) {
        mBuoyView = new ImgoBuoyView(activity);
        mBuoyView.addOnGotoUserCenterListener(new ImgoBuoyView.IOnGotoUserCenterListener() {
            @Override
            public void gotoUserCenter() {
                UserInfoCache instance = UserInfoCache.getInstance();
                if (instance != null) {
                    ImgoAnalysisManager.getInstance().reportBuoy(instance.getUuid(), instance.getUnionId());
                } else {
                    // With no cached user info, the event is still reported, with empty uuid and
                    // union id.
                    ImgoAnalysisManager.getInstance().reportBuoy("", "");
                }

                Intent intent = new Intent(activity, ImgoUserCenterActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    public void onDestroy() {
        if (mBuoyView != null) {
            mBuoyView.destroy();
            mBuoyView = null;
        }
        // After this, getInstance builds a fresh manager, so a later show starts with a new view
        // docked on the left.
        sInstance = null;
    }

    public void show(Activity activity, boolean adsorb) {
        // A view is built with this Activity on the first show, or on the first show after
        // onDestroy.
        if (mBuoyView == null) {
            onCreate(activity);
        }

        if (!mBuoyView.isAdded()) {
            mBuoyView.addViewToWindowManager();
        }

        mBuoyView.resetPosition();

        mBuoyView.show();

        // With adsorb, the button collapses to its edge tab two seconds after being shown.
        if (adsorb) {
            mBuoyView.adsorb();
        }
    }
}
