/*
 * Keeps a single process-wide holder for at most one floating buoy. onCreate destroys any earlier
 * buoy, builds a new one bound to the given context and makes its click open the user center
 * screen. show, hide and onDestroy forward to the current buoy and do nothing before onCreate or
 * after onDestroy.
 */
package com.cyvenor.gamesdk.suspension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;

/**
 * 悬浮窗管理器
 */
@Deprecated
public class SuspensionWindowManager {
    private static SuspensionWindowManager sInstance;
    private SuspensionWindow mBuoyView;

    private SuspensionWindowManager() {
    }

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public static SuspensionWindowManager getManager() {
        if (sInstance == null) {
            synchronized (SuspensionWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new SuspensionWindowManager();
                }
            }
        }
        return sInstance;
    }

    public void hide() {
        if (mBuoyView != null) {
            mBuoyView.hide();
        }
    }

    public void onCreate(final Context context) {
        // Destroys any earlier buoy before replacing it.
        onDestroy();
        mBuoyView = new SuspensionWindow(context);
        mBuoyView.setOnGotoUserCenterListener(new SuspensionWindow.IOnGotoUserCenterListener() {
            @Override
            public void gotoUserCenter() {
                Intent intent = new Intent(context, ImgoUserCenterActivity.class);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if(!(context instanceof Activity)){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public void onDestroy() {
        if (mBuoyView != null) {
            mBuoyView.destroy();
            // Dropping the reference makes later show and hide calls no-ops until the next
            // onCreate.
            mBuoyView = null;
        }
    }

    public void show(Context context){
        if (mBuoyView != null) {
            mBuoyView.show(context);
        }
    }
}
