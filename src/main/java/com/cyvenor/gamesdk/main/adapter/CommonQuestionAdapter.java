/*
 * Shows question entries as expandable rows, each with a title, a subtitle and an arrow. Tapping a
 * row flips the entry's hideSub flag. When hideSub is true the subtitle is hidden and the arrow
 * sits at 0 degrees; otherwise the subtitle shows and the arrow turns to 90 degrees. The expanded
 * state lives in the CommonQuestionInfo objects, not in the views, so it survives row recycling
 * and redraws.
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
import com.cyvenor.gamesdk.entity.CommonQuestionInfo;

import java.util.List;

public class CommonQuestionAdapter extends BaseAdapter {

	private List<CommonQuestionInfo> mCommonQuestionInfos;

	private LayoutInflater mInflater;

	private Context mContext;

	public CommonQuestionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setCommonQuestionInfos(List<CommonQuestionInfo> mCommonQuestionInfos) {
		this.mCommonQuestionInfos = mCommonQuestionInfos;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(null == mCommonQuestionInfos) {
			return 0;
		}
		return mCommonQuestionInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommonQuestionInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(ResourceIds.getLayoutId("imgo_game_sdk_item_common_question"), parent, false);
			holder.title = (TextView) convertView.findViewById(ResourceIds.getViewId("txt_title"));
			holder.subTitle = (TextView) convertView.findViewById(ResourceIds.getViewId("txt_sub_title"));
			holder.ivArrow = (ImageView) convertView.findViewById(ResourceIds.getViewId("img_arrow"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final CommonQuestionInfo commonQuestionInfo = mCommonQuestionInfos.get(position);
		holder.title.setText(commonQuestionInfo.getTitle());
		holder.subTitle.setText(commonQuestionInfo.getSubTitle());
		// Visibility and rotation are reapplied on every bind because a recycled row may still
		// show the previous entry's state.
		holder.subTitle.setVisibility(commonQuestionInfo.isHideSub() ? View.GONE : View.VISIBLE);
		holder.ivArrow.setRotation(commonQuestionInfo.isHideSub() ? 0 : 90);
		final ViewHolder finalViewHolder = holder;
		// Each bind sets a new listener over the recycled one, so a tap toggles the entry the row
		// shows now, captured as final above.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonQuestionInfo.setHideSub(!commonQuestionInfo.isHideSub());
				if(commonQuestionInfo.isHideSub()) {
					finalViewHolder.subTitle.setVisibility(View.GONE);
					finalViewHolder.ivArrow.setRotation(0);
				} else {
					finalViewHolder.subTitle.setVisibility(View.VISIBLE);
					finalViewHolder.ivArrow.setRotation(90);
				}
				// The views were already changed for immediate feedback. This call then rebinds
				// every visible row, which applies the same state again from the flag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		TextView title;
		
		TextView subTitle;
		
		ImageView ivArrow;
	}

}
