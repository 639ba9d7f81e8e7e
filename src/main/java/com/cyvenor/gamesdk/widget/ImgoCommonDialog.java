/*
 * Confirm-style dialog with a title, a message and up to two buttons, inflated from an SDK layout
 * with the window title removed. Each constructor runs init to find the views. Every constructor
 * except the boolean one shows the dialog at once, so text and buttons are usually set while it is
 * already visible. Tapping the background dismisses it only while the cancelable flag is true. The
 * divider between the buttons appears only when both buttons are visible.
 */
package com.cyvenor.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;

public class ImgoCommonDialog extends Dialog {
    private Button btnLeft;
    private Button btnRight;
    private Context context;
    private View dialogBg;
    private Handler handler;
    private TextView tvContent;
    private TextView tvTitle;
    private RelativeLayout bottomLayout;
    /**
     * False by default, so a background tap does nothing until setCancelable(true) or the
     * three-argument constructor turns the flag on.
     */
    private boolean cancelable = false;
    private View btnDivider;

    public ImgoCommonDialog(
            Context context) {
        // Uses the transparent SDK style and shows the dialog immediately, because showNow is
        // true.
        this(context, true);
    }

    public ImgoCommonDialog(
            Context context,
            int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
        show();
    }

    public ImgoCommonDialog(
            Context context,
            boolean showNow) {
        super(context, ResourceIds.getStyleId("ImgoGameTransparentDialog"));
        this.context = context;
        init();
        if (showNow) {
            show();
        }
    }

    public ImgoCommonDialog(
            Context context,
            boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.cancelable = cancelable;
        init();
        show();
    }

    /**
     * Whatever its name, this listener dismisses the dialog; it is the default for a button set
     * with a null listener.
     */
    private View.OnClickListener createEmptyOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
                dismiss();
            }
        };
    }

    private void init() {
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getLayoutId("imgo_game_sdk_dialog_common"));
        dialogBg = findViewById(ResourceIds.getViewId("vBg"));
        dialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        tvTitle = (TextView) findViewById(ResourceIds.getViewId("tvTitle"));
        tvContent = (TextView) findViewById(ResourceIds.getViewId("tvContent"));
        btnLeft = (Button) findViewById(ResourceIds.getViewId("btnLeft"));
        btnRight = (Button) findViewById(ResourceIds.getViewId("btnRight"));
        btnDivider = findViewById(ResourceIds.getViewId("btnDivider"));
    }

    /**
     * Called only from the two visibility setters; for example, hiding the right button gives
     * leftShow true and rightShow false, so the divider becomes GONE.
     */
    private void updateButtonDividerVisibility() {
        boolean leftShow = btnLeft.getVisibility() == View.VISIBLE;
        boolean rightShow = btnRight.getVisibility() == View.VISIBLE;
        if (leftShow && rightShow) {
            btnDivider.setVisibility(View.VISIBLE);
        } else {
            btnDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Any exception from super.dismiss() is printed instead of thrown, so the buttons and the
        // background can dismiss without guarding the call.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Keeps the background-tap flag in step with the platform's cancel behaviour for the back
        // key.
        cancelable = flag;
    }

    public void setContent(
            int textResId) {
        tvContent.setText(textResId);
    }

    public void setContent(
            CharSequence content) {
        tvContent.setText(content);
    }

    public void setContent(
            String content) {
        tvContent.setText(content);
    }

    public void setLeftButton(
            int textResId) {
        setLeftButton(textResId, null);
    }

    public void setLeftButton(
            int textResId,
            View.OnClickListener listener) {
        btnLeft.setText(textResId);
        // A null listener, which the one-argument form always passes, leaves a button that simply
        // closes the dialog.
        btnLeft.setOnClickListener(listener != null ? listener : createEmptyOnClickListener());
    }

    public void setLeftButtonVisible(
            boolean isVisible) {
        btnLeft.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        updateButtonDividerVisibility();
    }

    public void setRightButton(
            int textResId) {
        setRightButton(textResId, null);
    }

    public void setRightButton(
            int textResId,
            View.OnClickListener listener) {
        btnRight.setText(textResId);
        // As with the left button, a null listener falls back to dismissing the dialog.
        btnRight.setOnClickListener(listener != null ? listener : createEmptyOnClickListener());
    }

    public void setRightButtonVisible(
            boolean isVisible) {
        btnRight.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        updateButtonDividerVisibility();
    }

    @Override
    public void setTitle(
            int textResId) {
        // Writes into the layout's own title view, because the window title feature was removed in
        // init.
        tvTitle.setText(textResId);
    }

    public void setTitle(
            String title) {
        tvTitle.setText(title);
    }
}
