/*
 * Shows an agreement prompt by inflating a layout and adding it straight onto the activity's decor
 * view, rather than opening a separate dialog window. The constructor builds the inner DialogView,
 * which inflates the layout, looks up its views by resource name, stores the two buttons in the
 * outer class and attaches the view at once. setTitle, setContent and the button setters then fill
 * in a view that is already on screen, and dismiss detaches it.
 */
package com.cyvenor.fusion.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenor.fusion.utils.ResourceUtils;

/**
 * 【功】: 登录协议的弹窗
 * 【能】: 展示类似【xxx相关协议】弹窗
 */
public class AgreementDialog {
    private Activity activity;
    private DialogView dialogView;
    private AgreementTextView.OnLinkClickListener listener;
    private CharSequence title;
    private CharSequence content;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * A null activity is rejected at once because the decor view and every resource lookup come
     * from it.
     */
    public AgreementDialog(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("AgreementWindowDialog activity is null.");
        }
        this.activity = activity;
        // Building DialogView here assigns positiveButton and negativeButton, which the button
        // setters below rely on.
        this.dialogView = new AgreementDialog.DialogView();
    }

    public AgreementDialog setTitle(CharSequence title) {
        this.title = title;
        if (dialogView != null) {
            dialogView.setTitle(title);
        }
        return this;
    }

    public AgreementDialog setContent(CharSequence content, AgreementTextView.OnLinkClickListener listener) {
        this.content = content;
        this.listener = listener;
        if (dialogView != null) {
            dialogView.setMessage(content, listener);
        }
        return this;
    }


    public void dismiss() {
        dialogView.dismiss();
    }

    /**
     * The button is made visible only here, so until this is called it keeps whatever visibility
     * the layout gives it.
     */
    public void setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    private class DialogView {
        private final ViewGroup decorView;
        private final View contentView;
        private AgreementTextView messageView;
        private TextView titleView;

        private DialogView() {
            // The decor view is the window's top-level container, so the added layout is drawn
            // over the activity's whole content.
            decorView = (ViewGroup) activity.getWindow().getDecorView();
            contentView = LayoutInflater.from(activity).inflate(ResourceUtils.resolveResourceId(activity, "R.layout.mango_fusion_plugin_agreement"), null);
            contentView.setBackgroundResource(ResourceUtils.resolveResourceId(activity, "R.drawable.mango_fusion_plugin_agreement_dialog_window"));
            titleView = contentView.findViewById(ResourceUtils.resolveResourceId(activity, "R.id.title"));
            messageView = contentView.findViewById(ResourceUtils.resolveResourceId(activity, "R.id.message"));
            messageView.setClickable(true);
            messageView.setFocusable(true);
            positiveButton = contentView.findViewById(ResourceUtils.resolveResourceId(activity, "R.id.btn_positive"));
            negativeButton = contentView.findViewById(ResourceUtils.resolveResourceId(activity, "R.id.btn_negative"));

            if (title != null) {
                setTitle(title);
            }
            if (content != null) {
                setMessage(content, listener);
            }

            // Making the overlay focusable, clickable and focused lets it take touches and key
            // events so they do not reach the views underneath. An exception from addView is only
            // printed, which leaves the prompt unseen.
            try {
                // 防止键盘事件穿透
                contentView.setFocusable(true);
                contentView.setClickable(true);
                contentView.setFocusableInTouchMode(true);
                contentView.requestFocus();
                contentView.requestFocusFromTouch();
                decorView.addView(contentView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * This undoes the addView from the constructor, and nothing in this class adds the view
         * again afterwards.
         */
        public void dismiss() {
            decorView.removeView(contentView);
        }

        public void setTitle(CharSequence title) {
            titleView.setText(title);
        }

        public void setMessage(CharSequence message, AgreementTextView.OnLinkClickListener listener) {
            messageView.setAgreementText(message, listener);
        }
    }
}
