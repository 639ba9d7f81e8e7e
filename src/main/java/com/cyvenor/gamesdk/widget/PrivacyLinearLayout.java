/*
 * A LinearLayout that consumes the BACK key. When it receives the BACK key down or key up itself,
 * it reports the event as handled so the event is not passed on; every other key goes to the
 * normal LinearLayout handling.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class PrivacyLinearLayout extends LinearLayout {
	public PrivacyLinearLayout(Context context) {
		this(context, null);
	}

	public PrivacyLinearLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrivacyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PrivacyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both the down and the up event are swallowed, so neither half of a BACK press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
