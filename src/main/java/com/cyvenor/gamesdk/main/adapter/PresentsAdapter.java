/*
 * Lists gifts in RecyclerView rows that show each gift's integral cost, icon and name, and reports
 * a row click to a listener along with the gift and its position. Data arrives through setData,
 * which triggers a full rebind. Each icon is loaded through ImageLoader using the adapter's
 * context.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.util.ImageLoader;

import java.util.List;

/**
 * 礼物-适配器
 */

public class PresentsAdapter extends RecyclerView.Adapter<PresentsAdapter.PresentsViewHolder> {
    private OnItemClickListener mListener;
    private Context mContext;
    private List<PresentsInfo> mDatas;

    public PresentsAdapter(Context context) {
        mContext = context;
    }

    /**
     * position is final so the click listener can capture it; the value captured is the one from
     * bind time.
     */
    @Override
    public void onBindViewHolder(PresentsViewHolder holder, final int position) {
        final PresentsInfo data = getItem(position);
        if (data != null) {
            holder.mGiftCostTv.setText(String.valueOf(data.getIntegral()));
            ImageLoader.loadImageWithoutPrefix(mContext, holder.mGiftImageIv, data.getIcon());
            holder.mGiftNameTv.setText(data.getName());
            // A fresh listener replaces the one a recycled holder had, so clicks report the gift
            // bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(data, position);
                    }
                }
            });
        }
    }

    @Override
    public PresentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final int id = ResourceIds.getLayoutId("imgo_game_sdk_item_gift");
        View view = LayoutInflater.from(mContext).inflate(id, parent, false);
        PresentsViewHolder holder = new PresentsViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setData(List<PresentsInfo> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    private PresentsInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // A null listener is ignored, so once a listener is set it can be replaced but never
        // cleared.
        if (listener != null) {
            mListener = listener;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(PresentsInfo data, int pos);
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class PresentsViewHolder extends RecyclerView.ViewHolder {
        TextView mGiftCostTv;
        ImageView mGiftImageIv;
        TextView mGiftNameTv;

        PresentsViewHolder(View itemView) {
            super(itemView);
            mGiftCostTv = (TextView) ViewUtils.findView(itemView, "tv_gift_cost");
            mGiftImageIv = (ImageView) ViewUtils.findView(itemView, "iv_gift_icon");
            mGiftNameTv = (TextView) ViewUtils.findView(itemView, "tv_gift_name");
            // Both text views are put into the selected state once, when the holder is created,
            // and keep that state across every rebind.
            mGiftNameTv.setSelected(true);
            mGiftCostTv.setSelected(true);
        }
    }
}
