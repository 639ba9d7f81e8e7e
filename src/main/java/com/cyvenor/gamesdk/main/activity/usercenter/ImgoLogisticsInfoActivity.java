/*
 * Shows tracking details for a shipped gift. The courier code, waybill number, gift icon and gift
 * name arrive as intent extras, the waybill is queried through ExpressInfoPresenter, and the
 * result fills the header views and a RecyclerView of tracking steps. onInitializeUI must run
 * before onInitializeData, which attaches the adapter to the recycler and sends the request
 * straight away. The presenter answers through ExpressContract, and both result paths end by
 * switching between the list and the empty view. A customer-service view checks
 * TecentUtil.isAppInstalled and either shows a toast or calls addQQFriend.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ExpressInfo;
import com.cyvenor.gamesdk.entity.ExpressItemInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.LogisticsInfoAdapter;
import com.cyvenor.gamesdk.main.contract.ExpressContract;
import com.cyvenor.gamesdk.main.params.AccountParams;
import com.cyvenor.gamesdk.main.presenter.ExpressInfoPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.TecentUtil;
import com.cyvenor.gamesdk.util.TencentAccountManager;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 物流信息详情
 */
public class ImgoLogisticsInfoActivity extends BaseDialogActivity implements ExpressContract {
    private ImgoGameSDKBar mBackBar;
    private View mEmptyView;
    private View mCustomerServiceView;
    private RecyclerView mLogisticsInfoRecycler;
    private LogisticsInfoAdapter mAdapter;
    /**
     * Backing list handed to the adapter and read by the empty-view check; it is non-null from
     * onInitializeData on.
     */
    private List<ExpressItemInfo> mExpressItemInfos;
    private ExpressInfoPresenter mPresenter;
    private String mExpressCode;
    private String mExpressNum;
    private String mPresentsIcon;
    private String mPresentsName;
    private ImageView mGiftIconIv;
    private TextView mPresentsTv;
    private TextView mLogisticsCompanyTv;
    private TextView mLogisticsNumTv;
    private View mLoadingFrame;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_gift_logistics_info";
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        // Missing extras stay null and are passed on as they are.
        mExpressCode = intent.getStringExtra("expCode");
        mExpressNum = intent.getStringExtra("expNo");
        mPresentsIcon = intent.getStringExtra("icon");
        mPresentsName = intent.getStringExtra("name");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new ExpressInfoPresenter(this);
        // The list and adapter are created before _request, so the success callback has somewhere
        // to add results.
        mExpressItemInfos = new ArrayList<>();
        mAdapter = new LogisticsInfoAdapter(this);
        // mLogisticsInfoRecycler is assigned in onInitializeUI, so that must already have run.
        mLogisticsInfoRecycler.setAdapter(mAdapter);
        _request();
    }

    @NetworkCheck
    private void _request() {
        AccountParams accountParams = new AccountParams();
        // AccountParams only carries the values: the courier code in accountId and the waybill
        // number in accountSecret.
        accountParams.accountId = mExpressCode;
        accountParams.accountSecret = mExpressNum;
        mPresenter.requestExpressInfo(accountParams);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("id_igsb_logistics_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_logistics_info"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int whichWidget) {
                switch (whichWidget) {
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                    case 1:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
        mEmptyView = findViewByName("view_empty");
        mLoadingFrame = findViewByName("loading_frame");
        mGiftIconIv = (ImageView) findViewByName("iv_logistics_info_icon");
        mPresentsTv = (TextView) findViewByName("tv_logistics_info_name");
        mLogisticsCompanyTv = (TextView) findViewByName("tv_logistics_info_company_name");
        mLogisticsNumTv = (TextView) findViewByName("tv_logistics_info_number");
        mCustomerServiceView = findViewByName("iv_logisticsInfo_customerService");
        mCustomerServiceView.setOnClickListener(new View.OnClickListener() {
            @FastClickIntercept
            @Override
            public void onClick(View v) {
                if (!TecentUtil.isAppInstalled(ImgoLogisticsInfoActivity.this)) {
                    ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
                } else {
                    TecentUtil.addQQFriend(ImgoLogisticsInfoActivity.this, TencentAccountManager.getOfficialQQ());
                }
            }
        });
        mLogisticsInfoRecycler = (RecyclerView) findViewByName("rv_logisticsInfo_info_list");
        // Adds a divider built with 5f and 0 between items, and a vertical linear layout.
        mLogisticsInfoRecycler.addItemDecoration(new VerticalLayoutDivider(this, 5f, 0));
        mLogisticsInfoRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void toggleLoadingViewVisibility(boolean isVisible) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestExpressInfoSuccess(@NonNull ExpressInfo result) {
        // The icon and gift name come from the intent extras; only the courier name, waybill
        // number and steps come from the response.
        if (mGiftIconIv != null) {
            ImageLoader.loadImageWithoutPrefix(this, mGiftIconIv, mPresentsIcon);
        }
        if (mPresentsTv != null) {
            mPresentsTv.setText(mPresentsName);
        }
        if (mLogisticsCompanyTv != null) {
            mLogisticsCompanyTv.setText(result.getShipper());
        }
        if (mLogisticsNumTv != null) {
            // Locale.US keeps the formatting independent of the device locale; for example, expNo
            // "123" gives "运单号：123".
            mLogisticsNumTv.setText(String.format(Locale.US, "运单号：%s", result.getExpNo()));
        }
        if (mAdapter != null && result.getList() != null) {
            // The response list is reversed in place before copying, so [a, b, c] is shown as c,
            // b, a. The items are appended to mExpressItemInfos, so each success adds to what is
            // already listed.
            Collections.reverse(result.getList());
            mExpressItemInfos.addAll(result.getList());
            mAdapter.setData(mExpressItemInfos);
        }
        // Runs even when the response list is null, so the empty-view state still follows
        // mExpressItemInfos.
        RecyclerViewHelper.showEmpty(mLogisticsInfoRecycler, mEmptyView, mExpressItemInfos);
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        // An empty message shows no toast, but the empty view is still updated.
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
        RecyclerViewHelper.showEmpty(mLogisticsInfoRecycler, mEmptyView, mExpressItemInfos);
    }
}
