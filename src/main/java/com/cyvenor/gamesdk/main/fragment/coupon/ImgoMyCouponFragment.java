/*
 * Shows one user's coupons in a two-column grid, filtered by a state given at creation (AVAILABLE
 * or OVERDUE). newInstance stores the state in the arguments Bundle, and onCreate reads it back
 * and builds a CouponPresenter with this fragment as its CouponsContract. onInitializeData then
 * attaches the adapter and asks the presenter for coupons by the cached union id and that state.
 * The presenter answers through onRequestCouponsSuccess or onExceptionInfo, and both pass the
 * current list to RecyclerViewHelper.showEmpty. Loading feedback is forwarded to the host activity
 * only when it is an ImgoMyCouponActivity.
 */
package com.cyvenor.gamesdk.main.fragment.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMyCouponActivity;
import com.cyvenor.gamesdk.main.adapter.MyCouponsAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.CouponsContract;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoBoonFragmentBase;
import com.cyvenor.gamesdk.main.presenter.CouponPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;

import java.util.List;

/**
 * 卡券列表-容器
 */
public class ImgoMyCouponFragment extends ImgoBoonFragmentBase implements CouponsContract {
    
    /**
     * These state codes go to newInstance and are forwarded unchanged to both the adapter and the
     * presenter request.
     */
    public static final int AVAILABLE = 0;// 可用
    public static final int OVERDUE = 1;// 过期
    
    private static final String KEY_COUPONS_STATE = "coupons_state";
    
    private View mEmptyView;
    private RecyclerView mRecycler;
    private MyCouponsAdapter mAdapter;
    
    /**
     * Holds the last list received from the presenter and stays null until the first success, so
     * an error before then passes null to showEmpty.
     */
    private List<CouponsEntity> mDatas;
    
    private CouponPresenter mPresenter;
    
    /**
     * Stays 0 (AVAILABLE) when the fragment has no arguments, because onCreate only overwrites it
     * when arguments exist.
     */
    private int mCouponsState;
    
    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_my_coupons";
    }
    
    public static ImgoMyCouponFragment newInstance(int couponsState) {
        Bundle intent = new Bundle();
        intent.putInt(KEY_COUPONS_STATE, couponsState);
        ImgoMyCouponFragment fragment = new ImgoMyCouponFragment();
        fragment.setArguments(intent);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCouponsState = getArguments().getInt(KEY_COUPONS_STATE);
        }
        // The presenter is created in onCreate, so getPresenter is non-null from then on, and
        // onDestroy releases it.
        mPresenter = new CouponPresenter(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
    
    
    public CouponPresenter getPresenter() {
        return mPresenter;
    }
    
    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        mRecycler = (RecyclerView) ViewUtils.findView(rootView, "myCoupons_recyclerView");
        mEmptyView = ViewUtils.findView(rootView, "view_myCoupons_empty");
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }
    
    @Override
    protected void onInitializeData(@Nullable Bundle intent) {
        super.onInitializeData(intent);
        mAdapter = new MyCouponsAdapter(getActivity(), mCouponsState);
        mRecycler.setAdapter(mAdapter);
        // The request is sent after the adapter is attached, so the success callback has an
        // adapter to fill.
        mPresenter.requestMyCoupons(UserInfoCache.getInstance().getUnionId(), mCouponsState);
    }
    
    @Override
    public void onRequestCouponsSuccess(@NonNull List<CouponsEntity> coupons) {
        mDatas = coupons;
        if (mAdapter != null) {
            mAdapter.setDatas(mDatas);
        }
        // Runs after setDatas, so the empty view reflects the list just received.
        RecyclerViewHelper.showEmpty(mRecycler, mEmptyView, mDatas);
    }
    
    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exception) {
        if (!TextUtils.isEmpty(exception.getMessage())) {
            ToastUtil.showToastShort(exception.getMessage());
        }
        // On failure, the previously loaded list decides whether the empty view shows, or null if
        // nothing has loaded yet.
        RecyclerViewHelper.showEmpty(mRecycler, mEmptyView, mDatas);
    }
    
    @Override
    public void toggleLoadingViewVisibility(boolean isShow) {
        FragmentActivity activity = getActivity();
        // Skips the toggle when the fragment is detached or the activity is finishing, and any
        // other host activity type gets no loading indicator.
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof ImgoMyCouponActivity) {
                ((ImgoMyCouponActivity) activity).toggleLoadingViewVisibility(isShow);
            }
        }
    }
}
