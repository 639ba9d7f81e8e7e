/*
 * Lists the user's exchange records in a vertical list with dividers. onInitializeData creates the
 * list and adapter, hooks up the event listener, then _request asks the host presenter for the
 * records of the cached union id. A successful response is appended to mDatas, and an error only
 * refreshes the empty view. Adapter events open the present detail with its bottom view hidden,
 * copy a gift code to the clipboard with a toast, or open the logistics page for a shipped item.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoLogisticsInfoActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoPresentsDetailActivity;
import com.cyvenor.gamesdk.main.adapter.ExchRecordAdapter;
import com.cyvenor.gamesdk.main.contract.SignInContract;
import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利中心-我的礼品
 */

public class ImgoMyGiftFragment extends ImgoBoonFragmentBase implements SignInContract.ExchangeRecordListener {

    /**
     * Passed when opening the present detail from a record; onActivityResult here only forwards to
     * super.
     */
    private static final int REQUEST_CODE_PRESENTS_DETAIL = 0x42;
    private RecyclerView mRecordRecyclerView;
    private View mEmptyView;
    /**
     * Null until onInitializeData runs; the success callback then falls back to refreshing the
     * empty view alone.
     */
    private List<ExchangeRecordInfo> mDatas;
    private ExchRecordAdapter mAdapter;

    @NetworkCheck
    private void _request() {
        IntegralPresenter presenter = getHostPresenter();
        if (presenter != null) {
            presenter.queryExchangeRecord(UserInfoCache.getInstance().getUnionId());
        }
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_my_gift";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        RecyclerViewHelper.showEmpty(mRecordRecyclerView, mEmptyView, mDatas);
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // mDatas and the adapter are created before _request so that a response finds both
        // non-null and gets displayed instead of taking the empty-only branch.
        mDatas = new ArrayList<>();
        mAdapter = new ExchRecordAdapter(getActivity());
        mAdapter.setOnEventListener(mEventListener);
        // mRecordRecyclerView comes from onInitializeUI, so this method depends on onInitializeUI
        // having run first.
        mRecordRecyclerView.setAdapter(mAdapter);
        _request();
    }

    @Override
    protected void onInitializeUI(@Nullable View content, @Nullable Bundle savedInstanceState) {
        mRecordRecyclerView = (RecyclerView) findViewByName("rv_my_gift_record_list");
        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecordRecyclerView.addItemDecoration(new VerticalLayoutDivider(getActivity(), 0.5f,
                Color.parseColor("#8e8e8e")));
        mEmptyView = findViewByName("view_my_gift_empty");
    }

    @Override
    public void onListExchangeRecordSuccess(@NonNull List<ExchangeRecordInfo> exchangeRecordInfoList) {
        if (mAdapter != null && mDatas != null) {
            // Records are appended, not replaced; a second response of 3 records after a first of
            // 5 leaves 8 entries.
            mDatas.addAll(exchangeRecordInfoList);
            mAdapter.setDatas(mDatas);
            RecyclerViewHelper.showEmpty(mRecordRecyclerView, mEmptyView, mDatas);
        } else {
            RecyclerViewHelper.showEmpty(mRecordRecyclerView, mEmptyView, mDatas);
        }
    }

    /**
     * Built by a field initializer, so it exists before onInitializeData hands it to the adapter.
     */
    private ExchRecordAdapter.OnEventListener mEventListener = new ExchRecordAdapter.OnEventListener() {
        @Override
        public void onOpenPresentsDetail(ExchangeRecordInfo info) {
            Intent detailIntent = new Intent(getActivity(), ImgoPresentsDetailActivity.class);
            detailIntent.putExtra("presentsId", info.getGiftId());
            // Unlike the gift store's path to the same activity, this sets hideBottomView to true.
            detailIntent.putExtra("hideBottomView", true);
            startActivityForResult(detailIntent, REQUEST_CODE_PRESENTS_DETAIL);
        }

        @Override
        public void onCopyCDKEvent(ExchangeRecordInfo info) {
            // 复制礼包码
            UserInterfaceHelper.putClipboard(ImgoGameApplicationWrapper.getAppContext(),
                    info.getExt1());
            ToastUtil.showToastShort("礼包码已经复制到剪贴板");
        }

        @Override
        public void onExpressInfoEvent(ExchangeRecordInfo info) {
            // 点击查看物流状态
            Intent expressIntent = new Intent(getActivity(), ImgoLogisticsInfoActivity.class);
            // ext4 and ext5 are sent as expCode and expNo. The page is started with plain
            // startActivity, so no result comes back here.
            expressIntent.putExtra("expCode", info.getExt4());
            expressIntent.putExtra("expNo", info.getExt5());
            expressIntent.putExtra("icon", info.getIcon());
            expressIntent.putExtra("name", info.getName());
            startActivity(expressIntent);
        }
    };
}
