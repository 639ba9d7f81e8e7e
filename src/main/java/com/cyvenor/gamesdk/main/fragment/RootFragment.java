/*
 * Base fragment that looks up views, strings and drawables by resource name through ResourceIds.
 * It forwards back presses and results to the host activity only while that activity exists and is
 * not finishing.
 */
package com.cyvenor.gamesdk.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

/**
 * Description:Fragment根元素
 */
public abstract class RootFragment extends Fragment {

    /**
     * Resolves the name to an id first. It then throws NullPointerException when the fragment has
     * no view yet, as before onCreateView returns, instead of returning null.
     */
    protected <T extends View> T findViewByName(String id) {
        int viewId = ResourceIds.getViewId(id);
        if(getView() == null) {
            throw new NullPointerException("Fragment Root View is Null.");
        } else {
            return getView().findViewById(viewId);
        }
    }

    protected String getString(String idName) {
        int id = ResourceIds.getStringId(idName);
        // Uses the resources from ImgoGameApplicationWrapper, not the fragment's own context. This
        // String overload sits beside Fragment's getString(int).
        return ImgoGameApplicationWrapper.getResources().getString(id);
    }

    protected Drawable getDrawable(String idName) {
        int id = ResourceIds.getDrawableId(idName);
        return ImgoGameApplicationWrapper.getResources().getDrawable(id);
    }

    protected void callHostActivityOnBackPressed() {
        Activity activity = getActivity();
        // Skipped when the fragment is detached or the activity is finishing, so a late call does
        // nothing.
        if(activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    protected void setHostActivityResult(int resultCode, Intent intent) {
        Activity activity = getActivity();
        // Same guard as the back press: the result is set only on a present, non-finishing host
        // activity.
        if(activity != null && !activity.isFinishing()) {
            activity.setResult(resultCode, intent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
