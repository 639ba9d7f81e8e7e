/*
 * Shows the user's coupons under two tabs, available and overdue, each backed by its own
 * ImgoMyCouponFragment in one shared container. onInitializeData adds only the available fragment.
 * The overdue fragment is created and added the first time its tab is tapped, and after that each
 * tab tap shows one fragment and hides the other. showAnim then makes only the selected tab's
 * underline visible. Every fragment transaction uses commitAllowingStateLoss.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.fragment.coupon.ImgoMyCouponFragment;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * 我的卡券列表页
 */
public class ImgoMyCouponActivity extends BaseDialogActivity {
    /**
     * These indexes serve as slots in mTabLayout and mViewTab and as the argument passed to
     * ImgoMyCouponFragment.newInstance; TAB_COUNTS sets the size of both arrays.
     */
    private static final int AVAILABLE_INDEX = 0;
    private static final int OVERDUE_INDEX = 1;
    private static final int TAB_COUNTS = 2;
    //包含“可使用”和“已过期”tab的容器
    private final RelativeLayout[] mTabLayout = new RelativeLayout[TAB_COUNTS];
    //Tab底部线条
    private final View[] mViewTab = new View[TAB_COUNTS];
    //标题栏
    private ImgoGameSDKBar mBar;
    //加载中动画
    private View mLoadingFrame;
    //“可使用”卡券列表页
    private ImgoMyCouponFragment mAvailableCouponsFragment;
    //“已过期”卡券列表页
    private ImgoMyCouponFragment mOverdueCouponsFragment;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_my_coupons";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // The container id is looked up by name at runtime through ResourceIds, not through a
        // generated constant.
        int containerId = ResourceIds.getViewId("user_my_coupons_content_container");
        mAvailableCouponsFragment = ImgoMyCouponFragment.newInstance(AVAILABLE_INDEX);//可使用
        fm.beginTransaction().add(containerId, mAvailableCouponsFragment, "available")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        //标题栏
        mBar = (ImgoGameSDKBar) findViewByName("igsb_my_coupon_titlebar");
        //加载中
        mLoadingFrame = findViewByName("loading_frame");
        mBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_my_coupon"));
        mBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int viewWhich) {
                switch (viewWhich) {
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
        //可使用Tab下面的线条
        mViewTab[AVAILABLE_INDEX] = findViewById(ResourceIds
                .getViewId("user_my_coupons_available_view"));
        //已过期Tab下面的线条
        mViewTab[OVERDUE_INDEX] = findViewById(ResourceIds
                .getViewId("user_my_coupons_overdue_view"));
        //"可使用"tab
        RelativeLayout availableView = (RelativeLayout) findViewById(ResourceIds
                .getViewId("user_my_coupons_available"));
        //点击“可使用”tab
        availableView.setOnClickListener(new TabOnClickListener(AVAILABLE_INDEX));
        mTabLayout[AVAILABLE_INDEX] = availableView;
        //"已过期”tab
        RelativeLayout overdueView = (RelativeLayout) findViewById(ResourceIds
                .getViewId("user_my_coupons_overdue"));
        //点击"已过期"tab
        overdueView.setOnClickListener(new TabOnClickListener(OVERDUE_INDEX));
        mTabLayout[OVERDUE_INDEX] = overdueView;
    }

    private void showAvailableFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is null here only if onInitializeData has not run. In that case it is
        // created but never added by this method.
        if (mAvailableCouponsFragment == null) {
            mAvailableCouponsFragment = ImgoMyCouponFragment.newInstance(AVAILABLE_INDEX);
        }
        // Before the overdue tab has been opened, the available fragment is the only one in the
        // container, so only the underline changes.
        if (mOverdueCouponsFragment != null) {//如果已过期的fragment不为空，说明至少已经打开过一次已过期tab，隐藏其它fragment，显示可使用的fragment
            fm.beginTransaction().show(mAvailableCouponsFragment).hide(mOverdueCouponsFragment)
                    .commitAllowingStateLoss();
        }
        showAnim(AVAILABLE_INDEX);
    }

    private void showOverdueFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int containerId = ResourceIds.getViewId("user_my_coupons_content_container");
        if (mOverdueCouponsFragment == null) {
            mOverdueCouponsFragment = ImgoMyCouponFragment.newInstance(OVERDUE_INDEX);
        }
        // On the first tap isAdded() is false, so the fragment is added and the available one
        // hidden; on later taps it is only shown again.
        if (mOverdueCouponsFragment.isAdded()) {//如果已过期的fragment已经添加到fragmentmanager中，显示已过期的fragment，隐藏其它的fragment
            fm.beginTransaction().show(mOverdueCouponsFragment).hide(mAvailableCouponsFragment)
                    .commitAllowingStateLoss();
        } else {//反之，说明打开已过期的fragment是第一次打开，需要先将它添加到fragmentmanager中
            fm.beginTransaction()
                    .add(containerId, mOverdueCouponsFragment).hide(mAvailableCouponsFragment)
                    .commitAllowingStateLoss();
        }
        showAnim(OVERDUE_INDEX);
    }

    /**
     * Null-safe, so it does nothing if called before onInitializeUI has found the loading frame.
     */
    public void toggleLoadingViewVisibility(boolean showingLoading) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(showingLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Example: pos 1 makes the overdue underline visible and the loop hides index 0, so exactly
     * one underline shows.
     */
    private void showAnim(final int pos) {
        mViewTab[pos].setVisibility(View.VISIBLE);
        for (int i = 0; i < mViewTab.length; i++) {
            if (pos != i) {
                mViewTab[i].setVisibility(View.GONE);
            }
        }
    }

    // 给Tab 添加点击监听
    class TabOnClickListener implements View.OnClickListener {
        /**
         * Holds the tab index this listener was created for, AVAILABLE_INDEX or OVERDUE_INDEX.
         */
        int pos;

        TabOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // The index constants are compile-time constants, which allows them as case labels;
            // any other value does nothing.
            switch (pos) {
                case AVAILABLE_INDEX:
                    showAvailableFragment();
                    break;
                case OVERDUE_INDEX:
                    showOverdueFragment();
                    break;
                default:
                    break;
            }
        }
    }
}
