/*
 * Renders logistics tracking nodes as a vertical timeline in a RecyclerView, showing each node's
 * station and time. Styling depends on position. A lone node gets the yellow arrow and no
 * connecting line. The first of several is orange at the larger size with a line below. Later
 * nodes use the gray arrow, black text and the smaller size, and the last one hides its line.
 * Colors and sizes are resolved once in the constructor and reused on every bind.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.ExpressItemInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.util.List;

public class LogisticsInfoAdapter extends RecyclerView.Adapter<LogisticsInfoAdapter.LogisticsInfoViewHolder> {

    private List<ExpressItemInfo> mDatas;
    private Context mContext;

    /**
     * applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so these hold 14 and 12.
     * setTextSize(float) then reads them as sp.
     */
    private float mMaxTextSize, mMinTextSize;
    /**
     * Resolved through ImgoGameApplicationWrapper's resources rather than mContext, once per
     * adapter.
     */
    private int mColorOrange, mColorBlack;

    public LogisticsInfoAdapter(Context context) {
        this.mContext = context;
        mMaxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 14, mContext.getResources().getDisplayMetrics());
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12, mContext.getResources().getDisplayMetrics());
        mColorOrange = ImgoGameApplicationWrapper.getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_color_orange"));
        mColorBlack = ImgoGameApplicationWrapper.getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_color_303030"));
    }

    private ExpressItemInfo getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return (null == mDatas) ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(LogisticsInfoViewHolder holder, int position) {
        if (null != mDatas) {
            // Checked before position == 0, so a single-node list gets the yellow arrow but no
            // line below it.
            if (mDatas.size() == 1) {
                holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_yellow"));
                holder.lineView.setVisibility(View.GONE);
            } else if (position == 0) {
                holder.nodeName.setTextColor(mColorOrange);
                holder.nodeDesc.setTextColor(mColorOrange);
                holder.nodeName.setTextSize(mMaxTextSize);
                holder.nodeDesc.setTextSize(mMaxTextSize);
                holder.itemView.postInvalidate();
                holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_yellow"));
                holder.lineView.setVisibility(View.VISIBLE);
            } else if (position == mDatas.size() - 1) {
                holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_gray"));
                holder.lineView.setVisibility(View.GONE);
                // Color and size are set in each later branch because a recycled holder may still
                // carry row 0's orange, larger styling.
                holder.nodeName.setTextColor(mColorBlack);
                holder.nodeDesc.setTextColor(mColorBlack);
                holder.nodeName.setTextSize(mMinTextSize);
                holder.nodeDesc.setTextSize(mMinTextSize);
            } else {
                holder.arrowIv.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_logistics_arrow_gray"));
                holder.lineView.setVisibility(View.VISIBLE);
                holder.nodeName.setTextColor(mColorBlack);
                holder.nodeDesc.setTextColor(mColorBlack);
                holder.nodeName.setTextSize(mMinTextSize);
                holder.nodeDesc.setTextSize(mMinTextSize);
            }

            // mDatas is known non-null here. The check only guards against a null entry inside the
            // list.
            ExpressItemInfo item = getItem(position);
            if (null != item) {
                holder.nodeName.setText(item.getAcceptStation());
                holder.nodeDesc.setText(item.getAcceptTime());
            }
        }
    }

    @Override
    public LogisticsInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int itemViewLayoutId = ResourceIds.getLayoutId("imgo_game_sdk_item_logistics_info");
        // With a null parent, the root's layout_ attributes from the XML are dropped and
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(mContext).inflate(itemViewLayoutId, null);
        return new LogisticsInfoViewHolder(view);
    }

    /**
     * Held by reference. Null shows an empty timeline, since getItemCount then returns 0.
     */
    public void setData(List<ExpressItemInfo> mExpressInfo) {
        this.mDatas = mExpressInfo;
        notifyDataSetChanged();
    }

    static class LogisticsInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView arrowIv;
        View lineView;
        TextView nodeName;
        TextView nodeDesc;

        LogisticsInfoViewHolder(View itemView) {
            super(itemView);
            arrowIv = (ImageView) ViewUtils.findView(itemView, "iv_logistics_info_arrow");
            lineView = ViewUtils.findView(itemView, "v_logistics_info_line");
            nodeName = (TextView) ViewUtils.findView(itemView, "tv_logistics_info_status");
            nodeDesc = (TextView) ViewUtils.findView(itemView, "tv_logistics_info_desc");
        }
    }

}
