/*
 * A row of seven sign-in day cells for a consecutive sign-in streak. The constructor inflates an
 * indicator layout and appends seven equally weighted SingInCountItem cells. set labels each cell
 * with a month.day date, disables the coin on days already passed in the current seven-day cycle,
 * and writes each cell's coin amount.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvenor.gamesdk.core.ResourceIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SignInCountView extends LinearLayout {
	private static final int DEFAULT_COLUMN = 7;
	private List<SingInCountItem> mSingInCountItems = new ArrayList<>();

	public SignInCountView(Context context) {
		this(context, null);
	}

	public SignInCountView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignInCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(context, ResourceIds.getLayoutId("imgo_game_sdk_layout_singin_indicator"), this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		for (int i = 0; i < DEFAULT_COLUMN; i++) {
			SingInCountItem singInCountItem = new SingInCountItem(context);
			mSingInCountItems.add(singInCountItem);
			addView(singInCountItem, params);
		}
	}

	public void set(int consecutiveCount, boolean isSigned) {
		if (mSingInCountItems == null || mSingInCountItems.isEmpty()) {
			return;
		}
		// 设置日期内容为最近的七条信息
		int unSignedSize = consecutiveCount % DEFAULT_COLUMN;
		final int _unSignedSize;

		_unSignedSize = (isSigned && unSignedSize > 0) ? unSignedSize - 1 : unSignedSize;
		GregorianCalendar calendar = new GregorianCalendar();
		// The first cell's date lies _unSignedSize days before today. For example, a count of 3
		// with signed true gives 2, so the cells show today-2 through today+4, cells 0 and 1 are
		// disabled, and cell 2 (today) is disabled below. A count of 3 unsigned gives 3, and cell
		// 3 is today.
		calendar.add(GregorianCalendar.DAY_OF_MONTH, -_unSignedSize);
		Calendar in = Calendar.getInstance();
		in.setTime(calendar.getTime());
		for (int i = 0; i < mSingInCountItems.size(); i++) {
			// Adding i here and subtracting it at the end of the loop returns the calendar to the
			// first date, so cell i always shows the first date plus i days.
			in.add(Calendar.DAY_OF_WEEK, i);//在当前日期的基础之上增加天数
			String month = String.valueOf(in.get(Calendar.MONTH) + 1);
			String day = String.valueOf(in.get(Calendar.DAY_OF_MONTH));
			SingInCountItem singInCountItem = mSingInCountItems.get(i);
			singInCountItem.setDateViewText(month + "." + day);
			if (i < _unSignedSize) {
				singInCountItem.setCoinViewEnabled(false);
			} else {
				singInCountItem.setCoinViewEnabled(true);
			}

			// Below a full cycle the coins grow by position, from +1 to +7; from seven days on,
			// every cell shows +7.
			if (consecutiveCount < DEFAULT_COLUMN){
				singInCountItem.setCoinViewText("+"+(i + 1));
			}else {
				singInCountItem.setCoinViewText("+"+ DEFAULT_COLUMN);
			}
			in.add(Calendar.DAY_OF_WEEK, -i);//在当前日期的基础之上减少天数
		}

		if (isSigned) {
			// Today's cell is at index _unSignedSize, which is at most 6, and it is disabled once
			// today is signed.
			SingInCountItem singInCountItem = mSingInCountItems.get(_unSignedSize);
			singInCountItem.setCoinViewEnabled(false);
		}
	}
}
