/*
 * Lets each boon sub-page reach its host activity as a SignInContract.SignInView and that host's
 * IntegralPresenter, returning null instead of throwing when either is missing. It also turns off
 * view state saving once the view exists, and subclasses take on the ExceptionListener callback.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.SignInContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

/**
 * 福利子页基类
 */

public abstract class ImgoBoonFragmentBase extends BaseFragment implements SignInContract.ExceptionListener{

    /**
     * Returns null when the fragment is detached (no activity) or when the host does not implement
     * SignInView, so every caller must null-check.
     */
    @Nullable
    public final SignInContract.SignInView getHostAct() {
        FragmentActivity hostAct = getActivity();
        if (hostAct == null || !(hostAct instanceof SignInContract.SignInView)) {
            return null;
        }
        return (SignInContract.SignInView) hostAct;
    }

    @Nullable
    public final IntegralPresenter getHostPresenter() {
        SignInContract.SignInView hostAct = getHostAct();
        // Goes through getHostAct, so a detached or foreign host yields null here too rather than
        // a ClassCastException.
        return hostAct == null ? null : hostAct.getPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 阻止SaveInstanceState
        UserInterfaceHelper.setSaveEnabled(view, false);
    }
}
