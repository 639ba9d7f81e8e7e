/*
 * Shows messages in a ListView, each row with its title, creation date, content and a read-state
 * icon. Rows are recycled through a ViewHolder stored in the view's tag. setList swaps the backing
 * list and redraws.
 */
package com.cyvenor.gamesdk.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.MessageInfo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	private List<MessageInfo> mMessageList;
	private final LayoutInflater mInflater;

	public MessageAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		if (mMessageList == null) {
			return 0;
		}

		return mMessageList.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		if (mMessageList == null) {
			return null;
		}
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_message"), parent, false);
			holder.msgTitle = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_msg_title"));
			holder.msgUpdateTime = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_update_time"));
			holder.msgContent = (TextView) convertView.findViewById(ResourceIds.getViewId("tv_msg_content"));
			holder.msgReadTag = (ImageView) convertView.findViewById(ResourceIds.getViewId("iv_icon_read"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list directly. getView is only reached for positions below getCount, which is
		// 0 while no list is set.
		MessageInfo message = mMessageList.get(position);
		String title = message.getTitle();
		String content = message.getContent();
		String updateTime = message.getCreateDate();
		String isRead = message.getStatus();

		holder.msgTitle.setText(title);
		holder.msgUpdateTime.setText(updateTime);
		holder.msgContent.setText(content);
		// Only status "0" shows the unread icon. Any other value, null included, shows the read
		// icon.
		if (!"0".equals(isRead)) {
			holder.msgReadTag.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_message_readed"));
		} else {
			holder.msgReadTag.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_message_unread"));
		}

		return convertView;
	}

	/**
	 * Stored by reference, not copied, so later edits to the same list appear after the next
	 * notifyDataSetChanged.
	 */
	public void setList(List<MessageInfo> messageList) {
		this.mMessageList = messageList;
		notifyDataSetChanged();
	}

	/**
	 * Holds a row's four views, so a recycled convertView skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView msgTitle;
		TextView msgUpdateTime;
		TextView msgContent;
		ImageView msgReadTag;
	}

}
