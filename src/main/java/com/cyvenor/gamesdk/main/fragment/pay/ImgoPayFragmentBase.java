/*
 * Gives the pay fragments a shared base: they reach the presenter through the host activity, which
 * must implement PayContract.PayView, and they inherit an empty onExceptionInfo to override.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public abstract class ImgoPayFragmentBase
        extends BaseFragment implements PayContract.ExceptionListener {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The created view is passed to setSaveEnabled with false, after the parent's view setup
        // has run.
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

    @Nullable
    public final PayContract.PayView getHostAct() {
        FragmentActivity activity = getActivity();
        // An activity that is not a PayView, or no activity at all, gives null, so callers must
        // check the result before use.
        return activity != null && activity instanceof PayContract.PayView ? ((PayContract.PayView) activity) : null;
    }

    @Nullable
    public final ImgoPayPresenter getHostPresenter() {
        // Null when there is no PayView host; otherwise whatever the host's getPresenter returns.
        PayContract.PayView host = getHostAct();
        return host == null ? null : host.getPresenter();
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo exceptionInfo) {

    }
}
