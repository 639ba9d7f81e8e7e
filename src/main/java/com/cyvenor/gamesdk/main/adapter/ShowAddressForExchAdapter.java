/*
 * Shows delivery addresses so that one can be chosen, using its own row layout and view names, and
 * remembers a selected address. The remembered address is whichever row with status 1 getView
 * bound most recently. getCheckAddress returns it, and onDeleteAddress clears it when the deleted
 * id matches. Rows are otherwise built the same way as in the plain address list, with a tagged
 * holder, a shared StringBuilder and one MyClickListener per clickable view.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.AddressInfo;

import java.util.List;

/**
 * 收货地址：选择列表-适配器
 */

public class ShowAddressForExchAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AddressInfo> mAddress;
    private StringBuilder mBuilder;
    private OnAddressCardClickListener mListener = null;
    /**
     * Written in getView and read through getCheckAddress; volatile makes the latest write visible
     * to reads on other threads.
     */
    private volatile AddressInfo mSelectedAddress;

    public ShowAddressForExchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Nullable
    public AddressInfo getCheckAddress() {
        // Returns null until a row with status 1 has been displayed, or after onDeleteAddress has
        // cleared it.
        return mSelectedAddress;
    }

    @Override
    public int getCount() {
        return mAddress == null ? 0 : mAddress.size();
    }

    @Override
    public AddressInfo getItem(int position) {
        // Returns null while no list is set.
        return mAddress == null ? null : mAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            final int id = ResourceIds.getLayoutId("imgo_game_sdk_item_select_address");
            convertView = mInflater.inflate(id, parent, false);
            holder.name = (TextView) convertView.findViewById(ResourceIds.getViewId("for_exch_tv_address_info_name"));
            holder.phone = (TextView) convertView.findViewById(ResourceIds.getViewId("for_exch_tv_address_info_phone"));
            holder.detailAddr = (TextView) convertView.findViewById(ResourceIds.getViewId("for_exch_tv_address_info_address"));
            holder.cbDefault = (CheckBox) convertView.findViewById(ResourceIds.getViewId("for_exch_cb_select"));
            holder.ivEdit = (ImageView) convertView.findViewById(ResourceIds.getViewId("for_exch_tv_address_info_edit"));
            holder.ivDelete = (ImageView) convertView.findViewById(ResourceIds.getViewId("for_exch_tv_address_info_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressInfo data = getItem(position);
        if (data != null) {
            String name = data.getName();
            String phone = data.getPhone();
            String address = data.getAddress();
            String district = data.getDistrict();
            if (mBuilder == null) {
                mBuilder = new StringBuilder();
            }
            mBuilder.delete(0, mBuilder.length());
            mBuilder.append(district).append(address);
            // 填充数据
            holder.name.setText(name);
            holder.phone.setText(phone);
            holder.detailAddr.setText(mBuilder.toString());
            boolean isDefault = (data.getStatus() == 1);
            holder.cbDefault.setChecked(isDefault);
            // Only binding sets the selection, and rows with another status never clear it, so
            // after a list change it can still point to an earlier address until a default row is
            // bound again.
            if (isDefault) {
                mSelectedAddress = data;
            }
            // 添加监听事件：4 选中，1 编辑，2 删除
            holder.cbDefault.setOnClickListener(new MyClickListener(4,
                    data, position));
            // Each bind installs new listeners that replace those of a recycled row, so clicks
            // carry the latest address and position.
            holder.ivEdit.setOnClickListener(new MyClickListener(1,
                    data, position));
            holder.ivDelete.setOnClickListener(new MyClickListener(2,
                    data, position));
        }
        return convertView;
    }

    /**
     * 删除需要重置
     */
    public void onDeleteAddress(String addressId) {
        // Ids are compared with TextUtils.equals, so a null addressId matches only a selected
        // address whose id is also null; an id that doesn't match leaves the selection alone.
        if (mSelectedAddress != null && TextUtils.equals(addressId, mSelectedAddress.getId())) {
            mSelectedAddress = null;
        }
    }

    public void setList(List<AddressInfo> data) {
        mAddress = data;
        // The list is stored as given; the selection is not reset here and changes only as rows
        // are bound again.
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnAddressCardClickListener listener) {
        mListener = listener;
    }

    /**
     * Not static, unlike the plain address adapter's holder, so each holder keeps a reference to
     * this adapter.
     */
    class ViewHolder {
        TextView name;
        TextView phone;
        TextView detailAddr;
        ImageView ivEdit;
        ImageView ivDelete;
        CheckBox cbDefault;
    }

    public interface OnAddressCardClickListener {

        void onItemClick(int flag, AddressInfo info, int pos);

    }

    private class MyClickListener implements View.OnClickListener {
        private int clickType;
        private AddressInfo address;
        private int position;

        public MyClickListener(int clickType, AddressInfo data, int pos) {
            this.clickType = clickType;
            this.address = data;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            // mListener is read at click time, so a listener set after binding still gets the
            // click; with none set, clicks are dropped.
            if (mListener != null) {
                mListener.onItemClick(clickType, address, position);
            }
        }

    }
}
