/*
 * Fills RecyclerView rows for recharge order records. Each row gets a sentence built from the
 * current user's account, the product name and the amount, plus the order id, a status label and
 * the creation date. The user info is taken from UserInfoCache once, in the constructor, and then
 * used for every row. A single StringBuilder is shared by all binds and emptied before each one.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.core.ViewUtils;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.util.StringUtils;

import java.util.List;

/**
 * 充值记录-适配器
 */

public class OrderRecordAdapter extends RecyclerView.Adapter<OrderRecordAdapter.OrderRecordViewHolder> {
    private Context mContext;
    private List<OrderRecordInfo> mDatas;
    private StringBuilder mSB;
    /**
     * Read once when the adapter is built; if it is null, rows show an empty account name.
     */
    private ImgoGameUserInfo mUserInfo;

    public OrderRecordAdapter(Context context) {
        mContext = context;
        mUserInfo = UserInfoCache.getInstance().getUserInfo();
    }

    @Override
    public void onBindViewHolder(OrderRecordViewHolder holder, int position) {
        final OrderRecordInfo data = getItem(position);
        if (data != null) {
            if (mSB == null) {
                mSB = new StringBuilder();
            }
            // The builder outlives each bind and must be cleared first; otherwise the second row
            // would show the first row's sentence followed by its own.
            mSB.delete(0, mSB.length());
            int amount = data.getAmount();
            String account = (mUserInfo == null ? "" : mUserInfo.getAccount());
            String productName = data.getProductName();
            String status = null;
            // 状态 "3" 表示支付成功
            if (TextUtils.equals("3", data.getStatus())) {
                status = "支付成功";
                holder.orderStatus.setTextColor(Color.parseColor("#8e8e8e"));
            } else {
                // Any status other than "3", null included, counts as failed and is shown in red
                // instead of grey.
                status = "支付失败";
                holder.orderStatus.setTextColor(Color.parseColor("#dd0c25"));
            }
            holder.orderStatus.setText(status);
            // The amount goes through StringUtils.convertFenToYuanAnd2Decimal before it is
            // appended; account, product name and amount are joined with fixed Chinese words into
            // one sentence.
            mSB.append("用户").append(account).append("购买").append(productName)
                    .append("充值").append(StringUtils.convertFenToYuanAnd2Decimal(amount))
                    .append("元。");
            holder.contentTv.setText(mSB.toString());
            holder.orderId.setText(String.format("订单号：%s", data.getOrderId()));
            holder.orderStatus.setText(status);
            holder.orderCreateTime.setText(data.getCreateDate());
        }
    }

    /**
     * 创建view
     */
    @Override
    public OrderRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final int id = ResourceIds.getLayoutId("imgo_game_sdk_item_order_record");
        // A LayoutInflater is obtained from the context on every call instead of being kept in a
        // field.
        View v = LayoutInflater.from(mContext).inflate(id, parent, false);
        OrderRecordViewHolder holder = new OrderRecordViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 根据position返回相应的Bean对象
     */
    @Nullable
    public OrderRecordInfo getItem(int position) {
        // Marked @Nullable because it returns null while no list has been set; it does no bounds
        // check of its own.
        return mDatas == null ? null : mDatas.get(position);
    }

    public void setDatas(List<OrderRecordInfo> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 自定义ViewHolder
     */
    static class OrderRecordViewHolder extends RecyclerView.ViewHolder {
        TextView contentTv;
        TextView orderId;
        TextView orderStatus;
        TextView orderCreateTime;

        public OrderRecordViewHolder(View itemView) {
            super(itemView);
            // Views are found once by resource name via ViewUtils.findView and reused for every
            // bind.
            contentTv = (TextView) ViewUtils.findView(itemView, "order_record_content");
            orderStatus = (TextView) ViewUtils.findView(itemView, "order_record_status");
            orderId = (TextView) ViewUtils.findView(itemView, "order_id");
            orderCreateTime = (TextView) ViewUtils.findView(itemView, "order_create_time");
        }
    }
}
