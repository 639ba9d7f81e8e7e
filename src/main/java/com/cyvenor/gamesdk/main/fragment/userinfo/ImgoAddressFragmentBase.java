/*
 * Abstract base for address fragments that exposes the host activity and its presenter. Both
 * lookups return null instead of throwing when the fragment is detached or the host does not
 * implement AddressContract.AddressView. It also disables view state saving on each created view.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public abstract class ImgoAddressFragmentBase
        extends BaseFragment
        implements AddressContract.ExceptionListener {

    @Nullable
    public final AddressContract.AddressView getHostAct() {
        final FragmentActivity activity = getActivity();
        // Returns null both when the fragment is detached (no activity) and when the host activity
        // does not implement the address view interface.
        return (activity != null && activity instanceof AddressContract.AddressView) ? (AddressContract.AddressView) activity : null;
    }

    @Nullable
    public final AddressPresenter getHostPresenter() {
        final AddressContract.AddressView act = getHostAct();
        // Depends on getHostAct, so callers must handle null when there is no suitable host.
        return (act == null) ? null : act.getPresenter();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup and passes false to UserInterfaceHelper.setSaveEnabled for the
        // root view of every subclass.
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

}
