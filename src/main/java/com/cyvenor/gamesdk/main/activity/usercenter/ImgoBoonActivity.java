/*
 * Shows a three-tab rewards screen: daily sign-in, a gift store and the user's own gifts, each as
 * a fragment swapped into one container. The starting tab comes from an intent extra on a fresh
 * start and from saved state after recreation. `setupTab` marks that tab selected, and the
 * matching fragment is then shown. Tab clicks replace the fragment and record the new index, which
 * `onSaveInstanceState` stores. An `IntegralPresenter` created in `onInitializeData` reports
 * results through the `SignInContract.SignInView` methods, each forwarded only when the showing
 * fragment has the concrete type that handles it; exceptions go to any boon fragment.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.entity.UserSignInInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.SignInContract;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoBoonFragmentBase;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoGiftStoreFragment;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoMyGiftFragment;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoSignInFragment;
import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.ImgoTabLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 恩惠界面, 包含签到, 个人麦豆与礼品兑换
 */
public class ImgoBoonActivity extends BaseDialogActivity implements SignInContract.SignInView, ImgoTabLayout.OnTabClickedListener {
    /**
     * `SELECTED_INDEX_KEY` is the intent extra read on first start; `SAVE_SELECTED_INDEX_KEY` is
     * the bundle key used across recreation.
     */
    public static final String SELECTED_INDEX_KEY = "selected_index";
    public static final String SAVE_SELECTED_INDEX_KEY = "save_selected_index";
    /**
     * These positions are compared against both `mSelectIndex` and tab click positions, and
     * `setupTab` inserts the tabs in the same 0, 1, 2 order.
     */
    public static final int SIGN_POSITION = 0;
    public static final int GIFT_STORE_POSITION = 1;
    public static final int MY_GIFT_POSITION = 2;
    private ImgoGameSDKBar mBar;
    private ImgoTabLayout mTabLayout;
    /**
     * The `LinkedHashMap` keeps insertion order for the tab layout; each value is true only for
     * the tab equal to `mSelectIndex`.
     */
    private Map<String, Boolean> mTabConfigs;
    private int mFragmentContainerId;
    private IntegralPresenter mPresenter;
    private View mLoadingFrame;
    /**
     * Defaults to 0, the sign-in tab; `onInitializeUI` shows the sign-in fragment for any value
     * other than 1 or 2.
     */
    private int mSelectIndex;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_boon";
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        // A fresh start reads the extra, defaulting to the sign-in tab. A recreated activity
        // ignores the intent and restores the last clicked tab instead, for example 2 after the
        // user had opened "my gifts".
        if (savedInstanceState == null) {
            mSelectIndex = intent.getIntExtra(SELECTED_INDEX_KEY, 0);
        } else {
            mSelectIndex = savedInstanceState.getInt(SAVE_SELECTED_INDEX_KEY);
        }
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The presenter gets null as its first argument and this activity as its view.
        mPresenter = new IntegralPresenter(null, this);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBar = (ImgoGameSDKBar) findViewByName("igsb_boon_title_bar");
        mBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_boon"));
        mBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });
        mLoadingFrame = findViewByName("loading_frame");
        mTabLayout = (ImgoTabLayout) findViewByName("itl_boon_tab_layout");
        mFragmentContainerId = ResourceIds.getViewId("stl_boon_fragment_container");
        // `setupTab` relies on `mTabLayout` being found just above and on `mSelectIndex` already
        // being set by `getArgFromIntent`.
        setupTab(savedInstanceState);
        // On recreation this still commits a new fragment instance, replacing whatever fragment
        // the system restored into the container.
        switch (mSelectIndex) {
            case SIGN_POSITION:
                showSignFragment();
                break;
            case GIFT_STORE_POSITION:
                showGiftStoreFragment();
                break;
            case MY_GIFT_POSITION:
                showMyGiftFragment();
                break;
            default:
                showSignFragment();
                break;
        }
    }

    private @Nullable ImgoBoonFragmentBase getCurrentFragment() {
        // `instanceof` is false for null, so an empty container also yields null.
        Fragment fragment = getSupportFragmentManager().findFragmentById(mFragmentContainerId);
        return fragment instanceof ImgoBoonFragmentBase ? (ImgoBoonFragmentBase) fragment : null;
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No tag and no back-stack entry, so Back leaves the activity rather than returning to the
        // previous tab. Any exception thrown by the commit is printed and swallowed, leaving the
        // old fragment in place.
        transaction.replace(mFragmentContainerId, fragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTab(Bundle savedInstanceState) {
        mTabConfigs = new LinkedHashMap<>();
        mTabConfigs.put("签到", mSelectIndex == SIGN_POSITION);
        mTabConfigs.put("礼品屋", mSelectIndex == GIFT_STORE_POSITION);
        mTabConfigs.put("我的礼品", mSelectIndex == MY_GIFT_POSITION);
        mTabLayout.setup(mTabConfigs);
        mTabLayout.setOnTabClickedListener(this);
    }

    private void showSignFragment() {
        replaceFragment(new ImgoSignInFragment());
    }

    private void showGiftStoreFragment() {
        replaceFragment(new ImgoGiftStoreFragment());
    }

    private void showMyGiftFragment() {
        replaceFragment(new ImgoMyGiftFragment());
    }

    @Override
    public void onTabClick(View view, int position) {
        // Clicking the tab that is already showing still builds a fresh fragment. An unknown
        // position changes neither the fragment nor `mSelectIndex`.
        switch (position) {
            case SIGN_POSITION:
                showSignFragment();
                mSelectIndex = SIGN_POSITION;
                break;
            case GIFT_STORE_POSITION:
                showGiftStoreFragment();
                mSelectIndex = GIFT_STORE_POSITION;
                break;
            case MY_GIFT_POSITION:
                showMyGiftFragment();
                mSelectIndex = MY_GIFT_POSITION;
                break;
            default:
                break;
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void queryContinueSignDaysSuccess(@NonNull ContinueSignDaysInfo signDaysInfo) {
        // Results are matched to the concrete fragment class, so a result that arrives after the
        // user switched tabs is dropped.
        ImgoBoonFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof ImgoSignInFragment) {
            ((ImgoSignInFragment) fragmentBase).queryContinueSignDaysSuccess(signDaysInfo);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // This value is read back by `getArgFromIntent` when the activity is recreated.
            outState.putInt(SAVE_SELECTED_INDEX_KEY, mSelectIndex);
        }
    }

    @Override
    public void signInSuccess(@NonNull UserSignInInfo signInInfo) {
        ImgoBoonFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof ImgoSignInFragment) {
            ((ImgoSignInFragment) fragmentBase).signInSuccess(signInInfo);
        }
    }

    @Override
    public void onListPresentsSuccess(@NonNull List<PresentsInfo> presentsInfos) {
        ImgoBoonFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof ImgoGiftStoreFragment) {
            ((ImgoGiftStoreFragment) fragmentBase).onListPresentsSuccess(presentsInfos);
        }
    }

    @Override
    public void onRequestUserCoinSuccess(@NonNull UserCoinInfo coinInfo) {
        ImgoBoonFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof ImgoGiftStoreFragment) {
            ((ImgoGiftStoreFragment) fragmentBase).onRequestUserCoinSuccess(coinInfo);
        }
    }

    @Override
    public void onListExchangeRecordSuccess(@NonNull List<ExchangeRecordInfo> exchangeRecordInfos) {
        ImgoBoonFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null && fragmentBase instanceof ImgoMyGiftFragment) {
            ((ImgoMyGiftFragment) fragmentBase).onListExchangeRecordSuccess(exchangeRecordInfos);
        }
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo exception) {
        // Unlike the address screen, a null exception is accepted here. It skips the toast but is
        // still forwarded to the current fragment.
        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
            ToastUtil.showToastShort(exception.getMessage());
        }
        ImgoBoonFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null) {
            fragmentBase.onExceptionInfo(exception);
        }
    }

    @Override
    public IntegralPresenter getPresenter() {
        return mPresenter;
    }
}
