/*
 * Gives fragments a fixed setup order: the layout is inflated from a resource name, then
 * onInitializeUI runs on the new view, and onInitializeData runs after it. checkNetwork offers
 * subclasses a guard that also shows a toast when it fails.
 */
package com.cyvenor.gamesdk.main.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.util.NetworkUtils;
import com.cyvenor.gamesdk.util.ToastUtil;

public abstract class BaseFragment extends RootFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The name from obtainLayoutName is resolved through ResourceIds. Inflating with a null
        // parent means the root view takes no layout params from container and is not attached
        // here.
        return inflater.inflate(ResourceIds.getLayoutId(obtainLayoutName()), null);
    }

    protected abstract String obtainLayoutName();

    protected abstract void onInitializeUI(@Nullable View view, @Nullable Bundle savedInstanceState);

    protected void onInitializeData(@Nullable Bundle savedInstanceState) { }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onInitializeData is called next, so it may use views that onInitializeUI has already set
        // up.
        onInitializeUI(view, savedInstanceState);
        onInitializeData(savedInstanceState);
    }

    protected boolean checkNetwork() {
        FragmentActivity activity = getActivity();
        // Returns false and shows a short network-unavailable toast when the fragment has no
        // activity, the activity is finishing, or no network is connected; it returns true only
        // otherwise.
        if(activity == null || activity.isFinishing() || !NetworkUtils.isNetworkConnected(activity)) {
            ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_network_unavailable"));
            return false;
        } else {
            return true;
        }
    }
}
