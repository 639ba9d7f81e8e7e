/*
 * Renders HTML agreement text in which each <a href> link reports its URL to a listener when
 * tapped. setAgreementText parses the string with Html.fromHtml, toClickableText swaps every
 * resulting URLSpan for a ClickableSpan through addClickableSpan, and LinkMovementMethod makes
 * those spans respond to taps. The back key is consumed whenever this view receives it.
 */
package com.cyvenor.fusion.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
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

/**
 * 【功】: 登录协议的可点击TextView
 * 【能】: 展示类似【登录1分钟呀同意<a href='.../>相关协议</a>】
 */
@SuppressLint("AppCompatCustomView")
public class AgreementTextView extends TextView {

    /**
     * Read when a link is tapped, so spans report to the listener from the latest setAgreementText
     * call. A null listener makes link taps do nothing.
     */
    private OnLinkClickListener linkListener;

    public AgreementTextView(Context context) {
        super(context);
    }

    public AgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将CharSequence中的URLSpan转换成ClickableSpan
     */
    private CharSequence toClickableText(Spanned htmlString) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(htmlString);
        // 获取所有的URLSpan
        URLSpan[] urlSpans = strBuilder.getSpans(0, htmlString.length(), URLSpan.class);
        // Each ClickableSpan covers the same range and uses the same flags as its URLSpan, which it
        // replaces.
        for (URLSpan urlSpan : urlSpans) {
            addClickableSpan(strBuilder, urlSpan);
        }
        return strBuilder;
    }

    /**
     * 为文本添加链接
     */
    private void addClickableSpan(SpannableStringBuilder stringBuilder, final URLSpan urlSpan) {
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                String url = urlSpan.getURL();
                if (linkListener != null) {
                    linkListener.onLinkClick(url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super gives the span its link colour and underline; the underline is then turned
                // off, so links are shown only by colour.
                ds.setUnderlineText(false);
            }
        };// end of clickableSpan
        // 使用span替换URLSpan
        stringBuilder.setSpan(clickableSpan, stringBuilder.getSpanStart(urlSpan),
                stringBuilder.getSpanEnd(urlSpan), stringBuilder.getSpanFlags(urlSpan));
        stringBuilder.removeSpan(urlSpan);
    }

    /**
     * 设置文本内容
     *
     * @see TextView#setText(CharSequence)
     */
    public void setAgreementText(CharSequence sourceString, OnLinkClickListener listener) {
        this.linkListener = listener;
        // String.valueOf turns the input into plain text before parsing, so any spans it already
        // carries are dropped and only its HTML markup counts. For example, "Agree <a
        // href='terms'>Terms</a>" yields one clickable span over "Terms" that reports "terms".
        super.setText(toClickableText(Html.fromHtml(String.valueOf(sourceString))));
        // Without this movement method, taps on the text would not reach ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key in both onKeyDown and onKeyUp keeps the event from being
        // passed on to further handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }
}
