/*
 * A TextView for privacy text given as HTML. setHtmlString parses the HTML and swaps each link
 * span for a ClickableSpan that passes the link's URL to an OnUrlClickListener instead of opening
 * it. It then shows the result and enables link tapping. It also reports BACK key presses as
 * handled, in the same way as PrivacyLinearLayout.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class PrivacyTextView extends TextView {
	private OnUrlClickListener mOnUrlClickListener;

	public PrivacyTextView(Context context) {
		this(context, null);
	}

	public PrivacyTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PrivacyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PrivacyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private CharSequence getClickableHtml(Spanned spanned) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
		// Collects every URLSpan across the whole text, meaning every anchor with an href in the
		// parsed HTML.
		URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, spanned.length(), URLSpan.class);
		for (final URLSpan urlSpan : urlSpans) {
			setLinkClickable(spannableStringBuilder, urlSpan);
		}
		return spannableStringBuilder;
	}

	private void setLinkClickable(SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// The URL is read from the original span captured here, so removing that span
				// below does not lose it. With no listener set, a tap does nothing.
				String url = urlSpan.getURL();
				if (mOnUrlClickListener != null){
					mOnUrlClickListener.onClick(url);
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				// Links are drawn blue with no underline, on top of the defaults applied by super.
				ds.setColor(Color.BLUE);
				ds.setUnderlineText(false);
			}
		};
		// The new span copies the URLSpan's start, end and flags, so it covers exactly the same
		// text, and replaces the URLSpan (a tap clicks the first span at the spot).
		clickableHtmlBuilder.setSpan(clickableSpan, clickableHtmlBuilder.getSpanStart(urlSpan), clickableHtmlBuilder.getSpanEnd(urlSpan),
				clickableHtmlBuilder.getSpanFlags(urlSpan));
		clickableHtmlBuilder.removeSpan(urlSpan);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	public void setHtmlString(CharSequence url,OnUrlClickListener listener){
		this.mOnUrlClickListener = listener;
		// String.valueOf turns a null argument into the text "null" instead of failing.
		Spanned spanned = Html.fromHtml(String.valueOf(url));
		CharSequence charSequence = getClickableHtml(spanned);
		super.setText(charSequence);
		// LinkMovementMethod makes taps reach the ClickableSpans; without it the links would not
		// respond.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public interface OnUrlClickListener{
		void onClick(String url);
	}
}
