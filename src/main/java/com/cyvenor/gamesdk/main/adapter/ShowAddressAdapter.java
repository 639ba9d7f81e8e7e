/*
 * Backs a BaseAdapter list of delivery addresses. Each row shows the name, the phone, the district
 * and address joined into one line, and a check box marked when the address's status is 1. getView
 * inflates a row only when no recycled view is offered, stores the looked-up views in a holder
 * kept as the view's tag, and reuses them afterwards. Check box, edit and delete clicks are each
 * wrapped in a MyClickListener that carries a type flag, the address and its position, and are
 * passed to the single listener set with setOnClickListener.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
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
 * 收货地址-适配器
 */

public class ShowAddressAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AddressInfo> mAddress;
    /**
     * One builder is shared by all getView calls and emptied before each use.
     */
    private StringBuilder mBuilder;
    private OnAddressCardClickListener mListener = null;

    public ShowAddressAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mAddress == null ? 0 : mAddress.size();
    }

    @Override
    public AddressInfo getItem(int position) {
        // Unlike getCount, this reads the list without a null check, so it may only be called
        // while a list is set.
        return mAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only for a new row; a recycled convertView brings its
        // holder back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            final int id = ResourceIds.getLayoutId("imgo_game_sdk_item_display_address");
            convertView = mInflater.inflate(id, parent, false);
            holder.name = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_address_info_name"));
            holder.phone = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_address_info_phone"));
            holder.detailAddr = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_address_info_address"));
            holder.cbDefault = (CheckBox) convertView.findViewById(ResourceIds.getViewId("cb_default_address"));
            holder.ivEdit = (ImageView) convertView.findViewById(ResourceIds.getViewId("tv_address_info_edit"));
            holder.ivDelete = (ImageView) convertView.findViewById(ResourceIds.getViewId("tv_address_info_delete"));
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
            // District comes before address with no separator: district "A" and address "B" give
            // "AB".
            mBuilder.append(district).append(address);
            // 填充数据
            holder.name.setText(name);
            holder.phone.setText(phone);
            holder.detailAddr.setText(mBuilder.toString());
            // Only status 1 marks the default; any other value leaves the box unchecked.
            boolean isDefault = (data.getStatus() == 1);
            holder.cbDefault.setChecked(isDefault);
            // 添加监听事件：3 选中，1 编辑，2 删除
            holder.cbDefault.setOnClickListener(new MyClickListener(3,
                    data, position));
            // As with the check box, a new listener replaces the recycled row's old one, so each
            // click reports the address and position from the latest bind.
            holder.ivEdit.setOnClickListener(new MyClickListener(1,
                    data, position));
            holder.ivDelete.setOnClickListener(new MyClickListener(2,
                    data, position));
        }
        // The view is returned even when the item is null, and it then keeps whatever text it held
        // before.
        return convertView;
    }

    public void setList(List<AddressInfo> data) {
        mAddress = data;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnAddressCardClickListener listener) {
        mListener = listener;
    }

    static class ViewHolder {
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

    /**
     * An inner class, so onClick reads mListener at click time, and a listener set after binding
     * still receives clicks.
     */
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
            if (mListener != null) {
                mListener.onItemClick(clickType, address, position);
            }
        }

    }
}
