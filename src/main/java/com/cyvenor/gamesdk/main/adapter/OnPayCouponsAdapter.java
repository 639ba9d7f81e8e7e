/*
 * Shows coupons on the payment screen as RecyclerView rows, each with a name and a check box whose
 * state comes from the coupon's isSelected flag. Clicks on the row and clicks on the check box
 * both go through updateChecked to the single listener set with setOnItemClickListener. The
 * adapter never changes the selection itself, so the listener has to update the entities and
 * refresh the list for a change to stay.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;

import java.util.List;

/**
 * OnPay优惠券列表-适配器
 */

public class OnPayCouponsAdapter extends RecyclerView.Adapter<OnPayCouponsAdapter.OnPayCouponsViewHolder> {
    private OnItemClickListener mListener;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CouponsEntity> mDatas;

    public OnPayCouponsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * 更新选中状态
     */
    private void updateChecked(CouponsEntity data) {
        // Only forwards the clicked coupon to the listener; with no listener set, a click does
        // nothing.
        if (mListener != null) {
            mListener.onItemClick(data);
        }
    }

    @Override
    public void onBindViewHolder(OnPayCouponsViewHolder holder, int position) {
        final CouponsEntity data = getItem(position);
        if (data != null) {
            holder.couponsNameTv.setText(data.getName());
            // Rebinding resets the check box from the entity, so the state the CheckBox toggles by
            // itself when clicked lasts only until the next bind, unless isSelected was changed.
            holder.selectedState.setChecked(data.isSelected());
            // New listeners are set on each bind and replace the ones a recycled holder held, so a
            // click always reports the coupon bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateChecked(data);
                }
            });
            holder.selectedState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateChecked(data);
                }
            });
        }
    }

    @Override
    public OnPayCouponsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final int id = ResourceIds.getLayoutId("imgo_game_sdk_item_pay_coupon");
        View view = mLayoutInflater.inflate(id, parent, false);
        OnPayCouponsViewHolder holder = new OnPayCouponsViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Returns null only while no list is set and does no bounds check of its own.
     */
    public CouponsEntity getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    public void setDatas(List<CouponsEntity> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class OnPayCouponsViewHolder extends RecyclerView.ViewHolder {
        public TextView couponsNameTv;
        public CheckBox selectedState;

        public OnPayCouponsViewHolder(View itemView) {
            super(itemView);
            couponsNameTv = (TextView) itemView.findViewById(ResourceIds.getViewId("tv_coupons_name"));
            selectedState = (CheckBox) itemView.findViewById(ResourceIds.getViewId("tv_coupons_check_state"));
        }
    }

    public interface OnItemClickListener {

        void onItemClick(CouponsEntity data);
    }
}
