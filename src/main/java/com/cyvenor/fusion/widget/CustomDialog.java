/*
 * Builds a centred, fixed-width dialog whose layout, views and style are looked up by name through
 * DynamicResources, configured only through the nested Builder. Builder setters just record
 * values. create hands the Builder itself to the private constructor, and onCreate reads it to
 * fill in the title, the HTML message and the buttons. There are two button modes: a left/right
 * pair used when both listeners are set, and a single close button driven by an
 * OnActionClickListener. The single button wins when both are configured, because its branch runs
 * second and hides the pair.
 */
package com.cyvenor.fusion.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.VirtualButtonUtil;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.HashMap;

/**
 * 【功】: 自定义弹窗
 */
public class CustomDialog extends Dialog {
    private static final String TAG = CustomDialog.class.getSimpleName();
    private Context context;
    private TextView titleView;
    private TextView messageView;

    private LayoutInflater inflater;
    private Builder builder;

    private Button leftButton;
    private Button rightButton;
    private Button closeButton;

    /**
     * Private, so instances come only from Builder.create, which supplies the theme and the
     * Builder read later in onCreate.
     */
    @KeepIt
    private CustomDialog(Context context, int theme, Builder builder) {
        super(context, theme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = inflater.inflate(DynamicResources.layout(context, "mango_fusion_dialog_custom"), null);
        setContentView(contentView);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Only gravity and width are changed; the height keeps the window's existing value.
        params.width = DynamicResources.dip2px(context, 320);
        getWindow().setAttributes(params);

        titleView = contentView.findViewById(DynamicResources.id(context, "tvTitle"));
        messageView = contentView.findViewById(DynamicResources.id(context, "tvContent"));
        leftButton = contentView.findViewById(DynamicResources.id(context, "btnTwoLeft"));
        rightButton = contentView.findViewById(DynamicResources.id(context, "btnTwoRight"));
        closeButton = contentView.findViewById(DynamicResources.id(context, "btnClose"));

        titleView.setText(builder.title);
        // A null message shows as empty text. Otherwise it is parsed as HTML, so tags such as <br>
        // format the text instead of appearing in it.
        messageView.setText(builder.message == null ? "" : Html.fromHtml(builder.message));

        // 双按钮
        if (builder.leftListener != null && builder.rightListener != null) {
            closeButton.setVisibility(View.GONE);
            leftButton.setText(builder.leftText);
            rightButton.setText(builder.rightText);
            leftButton.setOnClickListener(builder.leftListener);
            rightButton.setOnClickListener(builder.rightListener);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }

        // 单按钮
        if (builder.actionListener != null) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);

            // 旧版单按钮（当没有设置actionInfo时生效）
            if (!TextUtils.isEmpty(builder.closeText)) {
                closeButton.setText(builder.closeText);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.actionListener.onActionClick(view, -1, null);
                    }
                });
            }

            // actionInfo按钮（会覆盖旧版内容）
            if (builder.actionInfo != null) {
                closeButton.setText(builder.actionInfo.getCaption());
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.actionListener.onActionClick(view, builder.actionInfo.getAction(),
                                builder.actionInfo.getParams());
                    }
                });
            }

            // If setAction was given a null actionInfo, the close button is still shown here, with
            // the layout's own text and no click listener set by this code.
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // The window stays unfocusable while it appears and while the virtual buttons are
            // hidden on its decor view. Only after that is the flag cleared, so the dialog can
            // take focus and input.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        VirtualButtonUtil.hide(getWindow().getDecorView());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public interface OnActionClickListener {
        /**
         * 按钮点击事件回调
         *
         * @param view       按钮
         * @param action     动作
         * @param parameters 其他参数
         */
        void onActionClick(View view, int action, HashMap<String, String> parameters);
    }

    /**
     * cancelable and canceledOnTouchOutside stay false unless set, and the theme is the style
     * resource looked up by name in the constructor.
     */
    public static class Builder {
        private Context context;
        private int styleRes;

        private String title;
        private String message;
        private String leftText;
        private String rightText;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;
        private String closeText;
        private OnActionClickListener actionListener;
        private AgreementAction actionInfo;

        public Builder(Context context) {
            this.context = context;
            this.styleRes = DynamicResources.style(context, "mango_fusion_dialog_popup_style");
            this.closeText = null;
            this.actionInfo = null;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Wraps the plain click listener so onCreate handles it through the same
         * OnActionClickListener path; the action and parameters it receives are ignored. It also
         * clears any earlier setAction.
         */
        public Builder setCloseButton(String closeText, final View.OnClickListener clickListener) {
            this.closeText = closeText;
            this.actionInfo = null;
            this.actionListener = new OnActionClickListener() {
                @Override
                public void onActionClick(View view, int action, HashMap<String, String> parameters) {
                    clickListener.onClick(view);
                }
            };
            return this;
        }

        /**
         * 设置按钮动作
         *
         * @param actionInfo     按钮信息
         * @param actionListener 按钮事件处理
         * @return 构造器对象
         */
        public Builder setAction(AgreementAction actionInfo, OnActionClickListener actionListener) {
            // Clearing closeText lets a later setAction override an earlier setCloseButton.
            closeText = null;
            this.actionInfo = actionInfo;
            this.actionListener = actionListener;
            return this;
        }

        public Builder setLeftButton(String leftText, View.OnClickListener clickListener) {
            this.leftText = leftText;
            this.leftListener = clickListener;
            return this;
        }

        public Builder setRightButton(String rightText, View.OnClickListener clickListener) {
            this.rightText = rightText;
            this.rightListener = clickListener;
            return this;
        }

        /**
         * The dialog is not shown here, and its onCreate reads this Builder later. Builder changes
         * made before the first show therefore still take effect.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, styleRes, this);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置触摸对话框外围是否取消对话框显示
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }
}
