/*
 * Lists the user's recharge order records in a paged RecyclerView inside a dialog-styled screen.
 * onInitializeData wires the adapter and layout manager and requests page 1, and each successful
 * response fills or extends mDatas and advances mPage. A scroll listener tracks the last visible
 * position. When scrolling stops within three rows of the end, it requests the next page, unless a
 * request is already in flight or the last page came back short. Loading, empty and error states
 * are shown through toggleLoadingViewVisibility, RecyclerViewHelper.showEmpty and a toast.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.OrderRecordAdapter;
import com.cyvenor.gamesdk.main.contract.OrderListContract;
import com.cyvenor.gamesdk.main.presenter.OrderRecordPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录查询列表
 */
public class ImgoQueryPayResultActivity extends BaseDialogActivity implements OrderListContract {
    private OrderRecordPresenter mPresenter;
    private ImgoGameSDKBar mBackBar;
    private View mLoadingFrame;
    private View mEmptyView;
    private RecyclerView mPayRecordRecycler;
    private OrderRecordAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private List<OrderRecordInfo> mDatas;
    /**
     * True from sending a request until the success or error callback clears it, which blocks
     * duplicate load-more triggers.
     */
    private boolean mLoading = false;
    /**
     * The 1-based page number to request next. It advances only after a successful, non-null
     * response.
     */
    private int mPage = 1;
    /**
     * Cleared once a page returns fewer than 15 rows, and never set back to true after
     * initialisation.
     */
    private boolean mHasMore = true;

    /**
     * Updated on every scroll event and read when scrolling stops.
     */
    private int mLastVisibleItemPosition;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_pay_record";
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_pay_record_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_query_recharge"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                switch (which) {
                    case 1:
                        onBackPressed();
                        break;

                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;

                    default:
                }
            }
        });

        mLoadingFrame = findViewByName("loading_frame");
        mEmptyView = findViewByName("view_pay_record_empty");
        mPayRecordRecycler = (RecyclerView) findViewByName("rv_pay_record_list");
        // The listener uses mDatas and mLayoutManager, which onInitializeData creates afterwards;
        // until then, scroll events do not update the position.
        mPayRecordRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Threshold example: with 30 rows, total - 3 is 27, so stopping with row index 27,
                // 28 or 29 visible loads the next page.
                final int total = mDatas != null ? mDatas.size() : -1;
                // 已经滑到接近最后一条数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        mLastVisibleItemPosition >= (total - 3) &&
                        !mLoading) {
                    onLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLayoutManager != null) {
                    mLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new OrderRecordPresenter(this);
        mAdapter = new OrderRecordAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);

        mPayRecordRecycler.setAdapter(mAdapter);
        mPayRecordRecycler.setLayoutManager(mLayoutManager);
        mPayRecordRecycler.addItemDecoration(new VerticalLayoutDivider(this, 0.5f, Color.parseColor("#8e8e8e")));
        mDatas = new ArrayList<>();
        // Reset so that initialisation always starts again from the first page with paging open.
        mPage = 1;
        mHasMore = true;

        _request();
    }

    @NetworkCheck
    private void _request() {
        if (mPresenter != null) {
            UserInfoCache userInfoCache = UserInfoCache.getInstance();
            // Set before calling the presenter so that a scroll stop during the request cannot
            // send the same page twice.
            mLoading = true;
            mPresenter.requestOrderRecords(userInfoCache.getUnionId(), mPage);
        }
    }

    /**
     * Only the more-pages check is made here; mLoading is checked by the scroll listener that
     * calls this.
     */
    private void onLoadMore() {
        if (mHasMore) {
            _request();
        }
    }

    @Override
    public void onRequestOrderListSuccess(@Nullable List<OrderRecordInfo> datas) {
        mLoading = false;
        if (datas != null && mDatas != null && mAdapter != null) {
            // For example, 15 rows means a full page, so more may follow; 9 rows or an empty list
            // marks the end, and later scroll stops send no request.
            if (datas.isEmpty() || datas.size() < 15) { // 15为默认的期望拉取个数(每页数量)
                mHasMore = false;
            }

            // Page 1 replaces the list and hands it to the adapter. Later pages append and notify
            // only the new range; for example, 15 existing rows plus 15 new rows inserts at
            // positions 15 to 29.
            if (mPage == 1) {
                mDatas.clear();
                mDatas.addAll(datas);
                mAdapter.setDatas(mDatas);
            } else {
                int positionStart = mDatas.size();
                mDatas.addAll(datas);
                mAdapter.notifyItemRangeInserted(positionStart, datas.size());
            }

            mPage++;

            RecyclerViewHelper.showEmpty(mPayRecordRecycler, mEmptyView, mDatas);
        } else {
            // A null response, or a state before initialisation, only refreshes the empty view;
            // mPage stays as it was, so the next trigger asks for the same page.
            RecyclerViewHelper.showEmpty(mPayRecordRecycler, mEmptyView, mDatas);
        }
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo info) {
        // Clearing the flag lets a later scroll stop retry the same page, because mPage was not
        // advanced.
        mLoading = false;
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }

        RecyclerViewHelper.showEmpty(mPayRecordRecycler, mEmptyView, mDatas);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
