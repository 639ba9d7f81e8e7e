/*
 * Serves as the base for the SDK's screens. onCreate reads intent arguments, registers the
 * activity with ActivityStack, inflates the layout the subclass names and then runs the UI hook
 * and the data hook in that order; onDestroy deregisters the activity. The class also carries the
 * login flag across state save and restore, keeps resource configuration at defaults, and offers a
 * network check that shows a toast when it fails.
 */
package com.cyvenor.gamesdk.main.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.sdk.LoginStatusHolder;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ToastUtil;

public abstract class BaseActivity extends RootActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    public static final String KEY_MEMORY_LOGIN_STATUS = "LoginStatusMemoryCache";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved so the in-memory login flag in LoginStatusHolder can be put back if the
            // activity is recreated from this bundle.
            outState.putBoolean(KEY_MEMORY_LOGIN_STATUS, LoginStatusHolder.isLoggedIn());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A bundle without the key restores as logged out.
            LoginStatusHolder.setLoggedIn(savedInstanceState.getBoolean(KEY_MEMORY_LOGIN_STATUS, false));
        }
    }

    /**
     * fix system slection font size
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        try {
            // setToDefaults gives a font scale of 1, so each call undoes the system font size for
            // this activity's resources. Any failure is printed, and the resources are still
            // returned.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a scaled font triggers the reset, which reapplies the defaults before the framework
        // handles the change.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Runs first so subclass fields read from the intent exist before the UI and data
            // hooks run.
            getArgFromIntent(getIntent(), savedInstanceState);
        }
        // push this activity into the stack of activities.
        ActivityStack.getInstance().push(this);
        int layoutId = ResourceIds.getLayoutId(obtainLayoutName());
        Log.i(TAG, "layoutId : " + layoutId);
        // Called before setContentView so subclasses can change window attributes that must be set
        // before content is added.
        prepareSetContentView();
        setContentView(layoutId);
        // UI comes before data because data hooks may use views that onInitializeUI looked up.
        onInitializeUI(savedInstanceState);
        onInitializeData(savedInstanceState);
    }

    protected void prepareSetContentView() {
        // do nothing
    }

    @Override
    protected void onDestroy() {
        //remove this activity from the stack of activities.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * get arguments from intent and bundle
     * @param intent intent
     * @param savedInstanceState bundle
     */
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        // do nothing
    }

    /**
     * get layout name
     *
     * @return layout name
     */
    protected abstract String obtainLayoutName();

    /**
     * use to do ui initialization
     *
     * @param arguments arguments
     */
    protected abstract void onInitializeUI(@Nullable Bundle arguments);

    /**
     * use to do data initialization
     *
     * @param arguments arguments
     */
    protected void onInitializeData(@Nullable Bundle arguments) {
        // do nothing
    }

    /**
     * check the network is good.
     *
     * @return boolean true if the network is connected,false otherwise.
     */
    protected boolean checkNetwork() {
        boolean result = false;
        // A finishing activity shows the same network-unavailable toast and reports false. The
        // result is true only while the activity is running and NetworkUtils reports a connection.
        if (isFinishing()) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
        } else if (!NetworkUtils.isNetworkConnected(BaseActivity.this)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
        } else {
            result = true;
        }

        return result;
    }
}
