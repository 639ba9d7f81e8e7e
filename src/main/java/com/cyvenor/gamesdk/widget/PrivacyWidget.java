/*
 * A privacy consent popup drawn as an overlay on the activity's window rather than as a Dialog.
 * The constructor builds an inner Builder that inflates the popup layout once and looks up its
 * title, message and two buttons. The chainable setters fill those views, show adds the layout to
 * the window's decor view, and dismiss removes it. An AtomicBoolean tracks whether the overlay is
 * attached, so show while shown and dismiss while hidden do nothing.
 */
package com.cyvenor.gamesdk.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 隐私协议弹窗
 */

public class PrivacyWidget {
	private static final String TAG = PrivacyWidget.class.getSimpleName();
	private Activity activity;
	private Builder builder;

	public PrivacyWidget(Activity activity){
		// A null activity fails here at once rather than later inside Builder, which needs the
		// activity's window, inflater and resources.
		if (null == activity){
			throw new NullPointerException("PrivacyWidget activity is null.");
		}
		this.activity = activity;
		// Builder is an inner class that reads the activity field, so it must be created after
		// that field is set.
		this.builder = new Builder();
	}

	private Activity getActivity() {
		return activity;
	}

	public void dismiss(){
		if (builder != null){
			builder.dismiss();
		}
	}

	/**
	 * PrivacyTextView parses the text as HTML, and link taps go to the listener instead of opening
	 * the URL.
	 */
	public PrivacyWidget setMessage(CharSequence text, PrivacyTextView.OnUrlClickListener listener){
		if (builder != null){
			builder.setMessage(text, listener);
		}
		return this;
	}

	/**
	 * Setting a button makes it visible and gives it its text and click handler. Clicking does not
	 * dismiss the popup unless the handler calls dismiss.
	 */
	public PrivacyWidget setNegative(String string, View.OnClickListener listener){
		if (builder != null){
			builder.setNegative(string, listener);
		}
		return this;
	}

	public PrivacyWidget setPositive(String string, View.OnClickListener listener){
		if (builder != null){
			builder.setPositive(string, listener);
		}
		return this;
	}

	public PrivacyWidget setTitle(CharSequence text){
		if (builder != null){
			builder.setTitle(text);
		}
		return this;
	}

	public void show(){
		if (builder != null){
			builder.show();
		}
	}

	private class Builder{
		private final ViewGroup decorView;
		private final View contentView;
		private LinearLayout contentLayout;
		private TextView titleView;
		private PrivacyTextView messageView;
		private Button negativeBtn;
		private Button positiveBtn;
		private AtomicBoolean state = new AtomicBoolean(false);

		private Builder(){
			int layoutId = ResourceIds.getLayoutId("imgo_game_sdk_layout_privacy");
			int backgroundId = ResourceIds.getDrawableId("imgo_game_sdk_privacy_dialog_window");
			decorView = (ViewGroup)getActivity().getWindow().getDecorView();
			// The layout is inflated without a parent, so the root's XML layout parameters are not
			// applied and addView in show uses the decor view's default parameters.
			contentView = LayoutInflater.from(getActivity()).inflate(layoutId,null);
			contentLayout = (LinearLayout) contentView.findViewById(ResourceIds.getViewId("ll_content"));
			titleView = (TextView) contentView.findViewById(ResourceIds.getViewId("tv_title"));
			messageView = (PrivacyTextView) contentView.findViewById(ResourceIds.getViewId("tv_message"));
			negativeBtn = (Button) contentView.findViewById(ResourceIds.getViewId("btn_negative"));
			positiveBtn = (Button) contentView.findViewById(ResourceIds.getViewId("btn_positive"));

			// The cast assumes ll_content sits in a RelativeLayout. In landscape the content is
			// narrowed to 0.518 of the screen width, so 1920 px gives 994 px; in portrait the XML
			// width is kept.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			if (layoutParams != null){
				Resources resources = PrivacyWidget.this.activity.getResources();
				if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					layoutParams.width = (int) (resources.getDisplayMetrics().widthPixels * 0.518);
				}
			}
			contentView.setBackgroundResource(backgroundId);
			// Making the overlay clickable and focusable and requesting focus lets it take touches
			// and key events instead of the views beneath it. Any focus errors are only logged.
			messageView.setClickable(true);
			messageView.setFocusable(true);
			try {
				contentView.setFocusable(true);
				contentView.setClickable(true);
				contentView.setFocusableInTouchMode(true);
				contentView.requestFocus();
				contentView.requestFocusFromTouch();
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		private void dismiss(){
			// compareAndSet from true to false lets only one caller remove the view, and only
			// while the view is shown.
			if (state.compareAndSet(true,false)){
				try {
					decorView.removeView(contentView);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}

		private void setMessage(CharSequence text, PrivacyTextView.OnUrlClickListener listener){
			messageView.setHtmlString(text,listener);
		}

		private void setNegative(String string, View.OnClickListener listener){
			negativeBtn.setVisibility(View.VISIBLE);
			negativeBtn.setText(string);
			negativeBtn.setOnClickListener(listener);
		}

		private void setPositive(String string, View.OnClickListener listener){
			positiveBtn.setVisibility(View.VISIBLE);
			positiveBtn.setText(string);
			positiveBtn.setOnClickListener(listener);
		}

		private void setTitle(CharSequence text){
			titleView.setText(text);
		}

		private void show(){
			// compareAndSet from false to true adds the view at most once until dismiss is called.
			if (state.compareAndSet(false,true)){
				try {
					decorView.addView(contentView);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
