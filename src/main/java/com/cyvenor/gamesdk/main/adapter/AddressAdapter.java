/*
 * Feeds a spinner-style list of LocalAddressItemInfo entries. setList swaps in a new list and
 * triggers a redraw. getView inflates a one-text row and caches its TextView in the view's tag, so
 * recycled rows skip the lookup. Each row shows only the value returned by getN().
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context mContext;

	private List<LocalAddressInfo.LocalAddressItemInfo> mList;

	private LayoutInflater mInflater;

	public AddressAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * The list is kept by reference, not copied. Later edits to it appear only after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<LocalAddressInfo.LocalAddressItemInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	@Override
	public LocalAddressInfo.LocalAddressItemInfo getItem(int position) {
		if (mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalAddressViewHolder holder;
		if (convertView == null) {
			holder = new LocalAddressViewHolder();
			convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_spinner_common"), parent, false);
			holder.addressText = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_address_text"));
			convertView.setTag(holder);
		} else {
			holder = (LocalAddressViewHolder) convertView.getTag();
		}

		// Unlike getItem, this has no null check on the list. The widget only asks for positions
		// below getCount, which is 0 while no list is set.
		String address = mList.get(position).getN();
		holder.addressText.setText(address);

		return convertView;
	}

	static class LocalAddressViewHolder {
		TextView addressText;
	}

}
