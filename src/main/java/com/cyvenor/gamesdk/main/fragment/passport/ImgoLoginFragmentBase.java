/*
 * Shared base for login screens that reaches the host through a chain of lookups. getHostAct
 * returns the activity only when it implements LoginContract.LoginView, getHostPresenter asks that
 * activity for its LoginPresenter2, and getHostDataProvider asks that presenter for its
 * TokenHolder. Each step returns null when the step before it did, so callers need only null-check
 * the final result.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.session.TokenHolder;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

/**
 * Base Fragment for Login, get login host
 */
public abstract class ImgoLoginFragmentBase extends BaseFragment
        implements LoginContract.ExceptionListener {
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // need not save view state
        UserInterfaceHelper.setSaveEnabled(view, false);
    }
    
    /**
     * Returns null while the fragment is detached, since getActivity is then null.
     */
    @Nullable
    public final LoginContract.LoginView getHostAct() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof LoginContract.LoginView) {
            return (LoginContract.LoginView) activity;
        }
        return null;
    }
    
    @Nullable
    public final LoginPresenter2 getHostPresenter() {
        LoginContract.LoginView hostAct = getHostAct();
        return hostAct == null ? null : hostAct.getPresenter();
    }
    
    @Nullable
    public final TokenHolder getHostDataProvider() {
        LoginPresenter2 hostPresenter = getHostPresenter();
        return hostPresenter == null ? null : hostPresenter.getProvider();
    }
    
    /**
     * By default errors are ignored, including a null exception, and subclasses override this to
     * report them.
     */
    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo exception) {
    
    }
}
