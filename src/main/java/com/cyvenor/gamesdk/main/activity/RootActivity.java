/*
 * Base activity whose findViewByName resolves a view id by resource name and casts the view,
 * unchecked, to the type the caller expects.
 */
package com.cyvenor.gamesdk.main.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.NoProguard;
import com.cyvenor.gamesdk.core.ResourceIds;

public abstract class RootActivity extends FragmentActivity implements NoProguard{

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewByName(String name) {
        return (T) findViewById(ResourceIds.getViewId(name));
    }

}
