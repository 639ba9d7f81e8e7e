/*
 * Hosts the payment flow in a dialog-style activity driven by ImgoPayPresenter through the
 * PayContract.PayView methods. pay() starts it with the payment info, and onInitializeData wraps
 * that info in a PaymentSession and creates the presenter, which onDestroy releases again. The
 * presenter decides which fragment fills the container frame via showPay or showWxH5PayRouter.
 * Results the presenter reports are forwarded to the fragment currently in that frame when it
 * implements the matching listener interface, and are dropped otherwise.
 */
package com.cyvenor.gamesdk.main.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyvenor.android.util.KeyboardUtil;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoPayFragment;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoPayFragmentBase;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoPayFragmentV2;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoWxH5PayRouterFragment;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.session.PaymentSession;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoLoadingFrame;

import java.util.ArrayList;
import java.util.List;

public class ImgoPayActivity extends BaseDialogActivity implements PayContract.PayView {
    private static final String KEY_PAYMENT_INFO = "payment_info";
    /**
     * Fixed at false, so showPay builds ImgoPayFragment and never ImgoPayFragmentV2.
     */
    private static final boolean FLAG_PAYMENT_V2 = false;
    private ImgoLoadingFrame mLoadingFrame;
    @Nullable
    private ImgoPayPresenter mPayPresenter;

    @Nullable
    private ImgoPayFragmentBase getCurrentFragment() {
        FragmentManager manager = getSupportFragmentManager();
        if (null == manager) {
            return null;
        }
        Fragment fragment = manager.findFragmentById(ResourceIds.getViewId("ff_pay_containerFrame"));
        if (null != fragment && fragment instanceof ImgoPayFragmentBase) {
            return (ImgoPayFragmentBase) fragment;
        }
        return null;
    }

    /**
     * Returns false only for a null context or null info; true means the screen was requested, not
     * that payment succeeded. A non-Activity context such as the application context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static boolean pay(Context context, ImgoPaymentInfo paymentInfo) {
        if (null == context || null == paymentInfo) {
            return false;
        }
        Intent intent = new Intent(context, ImgoPayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_PAYMENT_INFO, (Parcelable) paymentInfo);
        context.startActivity(intent);
        return true;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_pay";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The session is created even without intent extras; getParcelableExtra then yields null
        // payment info.
        PaymentSession paymentSession = new PaymentSession();
        if (getIntent() != null) {
            paymentSession.setPaymentInfo((ImgoPaymentInfo) getIntent().getParcelableExtra(KEY_PAYMENT_INFO));
        }
        // The presenter gets this activity as its view, and onCreate must follow construction so
        // the saved state reaches it.
        mPayPresenter = new ImgoPayPresenter(paymentSession, this);
        mPayPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        // Until this runs, toggleLoadingViewVisibility ignores its calls.
        mLoadingFrame = (ImgoLoadingFrame) findViewByName("ilf_pay_loadingFrame");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base teardown, and the null check covers a failed
        // initialisation.
        if (null != mPayPresenter) {
            mPayPresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only while the H5 pay router is shown. Both replaceFragment calls pass
        // cacheable as false, so no back-stack entry exists and back otherwise closes the
        // activity.
        ImgoPayFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ImgoWxH5PayRouterFragment) {
            /* Back is ignored while the WeChat H5 pay router is shown */
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard only when a focused view with a window token remains.
        if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            KeyboardUtil.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    public ImgoPayPresenter getPresenter() {
        return mPayPresenter;
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (null != mLoadingFrame) {
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finishActivity() {
        // The isFinishing check keeps repeated close requests from the presenter harmless.
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    public void onQuerySuccess() {
        ImgoPayFragmentBase current = getCurrentFragment();
        if (current != null && current instanceof PayContract.PayQueryListener) {
            ((PayContract.PayQueryListener) current).onQuerySuccess();
        }
    }

    @Override
    public void onAliPaySuccess() {
        // This success path closes the whole activity rather than notifying a fragment.
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo throwable) {
        // An error goes to the current fragment when there is one; otherwise its message is
        // toasted, and a null error shows nothing.
        ImgoPayFragmentBase current = getCurrentFragment();
        if (current != null) {
            current.onExceptionInfo(throwable);
        } else {
            /* Appropriate report error prompt */
            if (null != throwable) {
                ToastUtil.showToastShort(throwable.getMessage());
            }
        }
    }

    /**
     * When cacheable is true the swap is added to the back stack so back restores the previous
     * fragment. commitAllowingStateLoss lets the swap run even after state is saved, so the change
     * can be lost if the activity is recreated.
     */
    private void replaceFragment(@NonNull ImgoPayFragmentBase fragment, @NonNull String tag, boolean cacheable) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.getViewId("ff_pay_containerFrame"), fragment, tag);
        if (cacheable) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showPay(ImgoPaymentInfo info) {
        // No-op when a pay fragment is already shown, so repeated calls keep its current state.
        ImgoPayFragmentBase current = getCurrentFragment();
        // No-op when a pay fragment is already shown, so repeated calls keep its current state.
        if (current != null && (current instanceof ImgoPayFragment || current instanceof ImgoPayFragmentV2)) {
            return;
        }
        ImgoPayFragmentBase payFragment = FLAG_PAYMENT_V2 ? new ImgoPayFragmentV2() : new ImgoPayFragment();
        Bundle bundle = new Bundle();
        // The fragment reads the info back from its arguments under the same key as the intent
        // extra.
        bundle.putParcelable(KEY_PAYMENT_INFO, info);
        payFragment.setArguments(bundle);
        replaceFragment(payFragment, FLAG_PAYMENT_V2 ? ImgoPayFragmentV2.TAG : ImgoPayFragment.TAG, false);
    }

    @Override
    public void showWxH5PayRouter(PayOrderInfo payOrderInfo) {
        ImgoPayFragmentBase current = getCurrentFragment();
        // Repeated requests are ignored while the router fragment is already in place.
        if (current != null && current instanceof ImgoWxH5PayRouterFragment) {
            return;
        }
        ImgoWxH5PayRouterFragment payFragment = new ImgoWxH5PayRouterFragment();
        Bundle bundle = new Bundle();
        // Passed as Serializable under "wx_pay_order_info", the key the router fragment reads.
        bundle.putSerializable("wx_pay_order_info", payOrderInfo);
        payFragment.setArguments(bundle);
        replaceFragment(payFragment, "ImgoWxH5PayRouterFragme", false);
    }

    @Override
    public Activity hostActivity() {
        return this;
    }

    @Override
    public void onRequestCouponsSuccess(@Nullable ArrayList<CouponsEntity> couponsEntities) {
        // A null coupon list is forwarded as-is; the fragment decides how to show it.
        ImgoPayFragmentBase current = getCurrentFragment();
        if (current != null && current instanceof PayContract.PayRequestListener) {
            ((PayContract.PayRequestListener) current).onRequestCouponsSuccess(couponsEntities);
        }
    }

    @Override
    public void onRequestDiscountSuccess(@Nullable DiscountCheckInfo discountCheckInfo) {
        ImgoPayFragmentBase current = getCurrentFragment();
        if (current != null && current instanceof PayContract.PayRequestListener) {
            ((PayContract.PayRequestListener) current).onRequestDiscountSuccess(discountCheckInfo);
        }
    }

    @Override
    public void onRequestPayModeListSuccess(List<PayModeInfo> payModeList) {
        ImgoPayFragmentBase current = getCurrentFragment();
        if (current != null && current instanceof PayContract.PayRequestListener) {
            ((PayContract.PayRequestListener) current).onRequestPayModeListSuccess(payModeList);
        }
    }
}
