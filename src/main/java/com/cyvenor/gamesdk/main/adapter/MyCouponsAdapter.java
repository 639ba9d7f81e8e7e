/*
 * Binds a list of CouponsEntity objects into RecyclerView rows that show each coupon's name, its
 * amount as formatted by StringUtils.convertFenToYuanAnd2Decimal, and its validity text. The
 * caller hands over a list through setDatas, which stores it and asks the RecyclerView to rebind
 * every row. onCreateViewHolder inflates the row layout by name, the holder looks up its views
 * once, and onBindViewHolder then fills them for each position. The state value passed to the
 * constructor decides whether a status icon can appear at all.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.util.StringUtils;

import java.util.List;

/**
 * 用户优惠券-适配器
 */

public class MyCouponsAdapter extends RecyclerView.Adapter<MyCouponsAdapter.MyCouponsViewHolder> {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CouponsEntity> mDatas;
    /**
     * Zero hides the status icon on every row; any other value lets each coupon's own status
     * choose the icon.
     */
    private int mCouponState;

    /**
     * @param couponsState 为0时不显示优惠券状态图标
     */
    public MyCouponsAdapter(Context context, int couponsState) {
        mContext = context;
        mCouponState = couponsState;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(MyCouponsViewHolder holder, int position) {
        final CouponsEntity data = getItem(position);
        if (data != null) {
            holder.couponsNameTv.setText(data.getName());
            holder.couponsValueTv.setText(StringUtils.convertFenToYuanAnd2Decimal(data.getAmountRemit()));
            holder.startStopTimeTv.setText(data.getValidDateStr());
            // Visibility is set again on every bind because holders are recycled: a holder that
            // showed an icon for one coupon would otherwise keep it for the next.
            if (mCouponState == 0) {
                holder.couponsStateIv.setVisibility(View.GONE);
            } else {
                holder.couponsStateIv.setVisibility(View.VISIBLE);
                // USED and LOCKED share the used drawable and EXPIRED gets its own; NORMAL and any
                // unmatched status, null included, hide the icon.
                if (TextUtils.equals(data.getStatus(), CouponsEntity.CouponsStatus.USED.stringValue()) ||
                        TextUtils.equals(data.getStatus(), CouponsEntity.CouponsStatus.LOCKED.stringValue())) {
                    holder.couponsStateIv.setImageResource(ResourceIds.getDrawableId
                            ("imgo_game_sdk_coupons_used"));
                } else if (TextUtils.equals(data.getStatus(), CouponsEntity.CouponsStatus.EXPIRED
                        .stringValue())) {
                    holder.couponsStateIv.setImageResource(ResourceIds.getDrawableId
                            ("imgo_game_sdk_coupons_overdue"));
                } else if (TextUtils.equals(data.getStatus(), CouponsEntity.CouponsStatus.NORMAL
                        .stringValue())) {
                    holder.couponsStateIv.setVisibility(View.GONE);
                } else {
                    holder.couponsStateIv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public MyCouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final int id = ResourceIds.getLayoutId("imgo_game_sdk_item_my_coupons");
        View view = mLayoutInflater.inflate(id, parent, false);
        MyCouponsViewHolder holder = new MyCouponsViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setDatas is called.
        return mDatas == null ? 0 : mDatas.size();
    }

    private CouponsEntity getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    public void setDatas(List<CouponsEntity> data) {
        // The caller's list is kept as given, not copied, so later changes to it show only after
        // another setDatas or notify call.
        mDatas = data;
        notifyDataSetChanged();
    }

    class MyCouponsViewHolder extends RecyclerView.ViewHolder {
        TextView couponsNameTv;
        TextView couponsValueTv;
        TextView startStopTimeTv;
        ImageView couponsStateIv;

        /**
         * Each view is looked up once by its resource name through ViewUtils.findView and kept for
         * every later bind of this holder.
         */
        MyCouponsViewHolder(View itemView) {
            super(itemView);
            couponsNameTv = (TextView) ViewUtils.findView(itemView, "coupons_name");
            couponsValueTv = (TextView) ViewUtils.findView(itemView, "coupons_value");
            startStopTimeTv = (TextView) ViewUtils.findView(itemView, "coupons_start_stop_time");
            couponsStateIv = (ImageView) ViewUtils.findView(itemView, "coupons_state");
        }
    }
}
