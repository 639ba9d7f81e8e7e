/*
 * Shared base for the password-reset fragments. It reaches the host activity when that activity
 * implements ResetPwdContract.ResetPwdView, then the activity's presenter and that presenter's
 * session provider, and each step returns null when the link before it is missing. It also turns
 * off view-state saving for each fragment's view once the view is created, and ignores exception
 * callbacks unless a subclass overrides them.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.ResetPwdContract;
import com.cyvenor.gamesdk.main.session.BaseSession;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.MobileAccountPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public abstract class ImgoResetPwdFragmentBase extends BaseFragment implements ResetPwdContract.ExceptionListener {

    @Nullable
    public final ResetPwdContract.ResetPwdView getHostAct() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or the activity does not implement the view
        // contract, so every caller must null-check.
        if (activity != null && activity instanceof ResetPwdContract.ResetPwdView) {
            return (ResetPwdContract.ResetPwdView) activity;
        }
        return null;
    }

    @Nullable
    public final BaseSession getHostDataProvider() {
        MobileAccountPresenter presenter = getHostPresenter();
        // Null whenever there is no host presenter, which covers a detached fragment as well as a
        // non-conforming activity.
        return presenter == null ? null : presenter.getProvider();
    }

    @Nullable
    public final MobileAccountPresenter getHostPresenter() {
        ResetPwdContract.ResetPwdView hostAct = getHostAct();
        return hostAct == null ? null : hostAct.getPresenter();
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo info) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //关闭view的onSaveInstance状态保存
        UserInterfaceHelper.setSaveEnabled(view, false);
    }
}
