/*
 * Shows the user's points and a three-column grid of presents that can be exchanged.
 * onInitializeUI binds the views, then onInitializeData builds the adapter and, if a host
 * presenter exists and the network check passes, asks it for the coin balance and the presents
 * list. Results come back through the PresentsCoinListener callbacks, which update the points text
 * and append to mDatas, and failures come through onExceptionInfo, which only refreshes the empty
 * state. Tapping a present opens the detail activity for a result.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoPresentsDetailActivity;
import com.cyvenor.gamesdk.main.adapter.PresentsAdapter;
import com.cyvenor.gamesdk.main.contract.SignInContract;
import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.widget.divider.PresentsListGridLayoutDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 福利中心-礼品商城
 */

public class ImgoGiftStoreFragment extends ImgoBoonFragmentBase implements SignInContract.PresentsCoinListener {

    /**
     * Passed to startActivityForResult in openPresentsDetail and matched in onActivityResult to
     * recognise returns from the detail page.
     */
    private static final int REQUEST_CODE_TO_DETAIL = 0x0e;
    private TextView mCoinTv;
    private RecyclerView mGiftRecycler;
    private PresentsAdapter mAdapter;
    /**
     * Created in onInitializeData, so it is null until then; a callback arriving earlier takes the
     * else branch and only refreshes the empty view.
     */
    private List<PresentsInfo> mDatas;
    private View mEmptyView;

    /**
     * The detail page reads the id under the "presentsId" key; its result comes back through
     * onActivityResult with REQUEST_CODE_TO_DETAIL.
     */
    private void openPresentsDetail(String presentsId) {
        Intent detailIntent = new Intent(getActivity(), ImgoPresentsDetailActivity.class);
        detailIntent.putExtra("presentsId", presentsId);
        startActivityForResult(detailIntent, REQUEST_CODE_TO_DETAIL);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_gift_store";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TO_DETAIL: {
                IntegralPresenter presenter = getHostPresenter();
                // 仅做网络检查
                if (presenter != null && !checkNetwork()) {
                }
            }
            break;
        }
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        // mDatas is not cleared here, so the empty-state decision uses whatever has already been
        // loaded.
        RecyclerViewHelper.showEmpty(mGiftRecycler, mEmptyView, mDatas);
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The adapter and list are set up even when the presenter is null or offline, so later
        // callbacks still have somewhere to put data.
        IntegralPresenter presenter = getHostPresenter();
        mAdapter = new PresentsAdapter(getActivity());
        mAdapter.setOnItemClickListener(mListener);
        // mGiftRecycler is assigned in onInitializeUI, so this method depends on onInitializeUI
        // having run first.
        mGiftRecycler.setAdapter(mAdapter);
        mGiftRecycler.addItemDecoration(new PresentsListGridLayoutDivider(getActivity(), 10.0F, 0));
        mDatas = new ArrayList<>();
        if (presenter != null && checkNetwork()) {
            presenter.queryUserCoin();
            presenter.queryPresents();
        }
    }

    @Override
    protected void onInitializeUI(@Nullable View content, @Nullable Bundle savedInstanceState) {
        mCoinTv = (TextView) findViewByName("tv_gift_store_my_coin");
        mGiftRecycler = (RecyclerView) findViewByName("rv_gift_store_gift_list");
        mGiftRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mEmptyView = findViewByName("view_gift_store_empty");
    }

    @Override
    public void onListPresentsSuccess(@NonNull List<PresentsInfo> presentsInfos) {
        // Each response is appended rather than replacing the list, so two successful responses of
        // 4 presents each leave 8 entries in mDatas.
        if (mAdapter != null && mDatas != null) {
            mDatas.addAll(presentsInfos);
            mAdapter.setData(mDatas);
            RecyclerViewHelper.showEmpty(mGiftRecycler, mEmptyView, mDatas);
        } else {
            RecyclerViewHelper.showEmpty(mGiftRecycler, mEmptyView, mDatas);
        }
    }

    @Override
    public void onRequestUserCoinSuccess(@NonNull UserCoinInfo coin) {
        // 设置积分
        if (mCoinTv != null) {
            // Locale.US keeps %d in ASCII digits on any device locale; an integral of 120 shows as
            // "我的积分：120".
            mCoinTv.setText(String.format(Locale.US, "我的积分：%d", coin.getIntegral()));
        }
    }

    /**
     * Set by a field initializer at construction, so it is already non-null when onInitializeData
     * registers it with the adapter.
     */
    private PresentsAdapter.OnItemClickListener mListener = new PresentsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(PresentsInfo presentInfo, int position) {
            openPresentsDetail(presentInfo.getId());
        }
    };
}
