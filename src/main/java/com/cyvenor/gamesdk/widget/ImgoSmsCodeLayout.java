/*
 * An SMS-code input with a request button that, after a request, counts down before it can be used
 * again. Tapping the enabled button calls the request listener. countdown() starts a 60-second run
 * that disables the button, clears the input and ticks once a second through a handler, restoring
 * the button at the end. Each tick stores the remaining seconds and the time in static fields, so
 * checkCountdown on a later instance can resume the remaining time. Typed text is forwarded to the
 * content listener on every change.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.util.ReferenceHandler;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;
import com.cyvenor.gamesdk.widget.interfaces.OnContentTextChangedListener;

import java.util.Locale;

/**
 * 短信验证码输入布局，包含获取验证码按钮及其倒计时
 */
public class ImgoSmsCodeLayout extends RelativeLayout implements ImgoSmsCodeView {
    /**
     * Length of a run started by countdown(): the button shows 59 at once and 0 fifty-nine seconds
     * later, and is restored at sixty seconds.
     */
    private static final int COUNTDOWN_SECOND = 60;
    /**
     * 用于页面关闭之后，重新进入页面，继续请求验证码倒数计时
     */
    private static int sLastCountdownRemainSec;
    /**
     * Static, so shared by every instance and kept after one is destroyed; checkCountdown reads
     * both values to resume.
     */
    private static long sLastCountdownMillis;
    private TextWatcher mTextWatcher;
    /**
     * 下一个展示的倒计时秒
     */
    private int mCountdownSecond = -1;
    /**
     * mCountdownSecond above is -1 when idle and the seconds shown otherwise; this flag holds the
     * enabled state to apply when a run ends, set by setRequestBtnEnabled during a run and reset
     * to true by each new run.
     */
    private boolean mEnableAfterCountdown = true;
    @Nullable
    private OnContentTextChangedListener mContentTextChangedListener;
    @Nullable
    private onRequestClickedListener mListener;
    private InnerHandler mInnerHandler;
    private EditText mSmsCodeInputerEt;
    private TextView mRequestSmsCodeTv;

    public ImgoSmsCodeLayout(Context context) {
        this(context, null);
    }

    public ImgoSmsCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoSmsCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceIds.getLayoutId("imgo_game_sdk_layout_sms_code"), this);
        mSmsCodeInputerEt = findViewById(ResourceIds.getViewId("et_smscode_input_verifyCode"));
        mRequestSmsCodeTv = findViewById(ResourceIds.getViewId("tv_smscode_request_verifyCode"));
        mSmsCodeInputerEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mRequestSmsCodeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRequestSmsCodeTv != null && mRequestSmsCodeTv.isEnabled()) {
                    if (mListener != null) {
                        mListener.onClicked();
                    }
                }
            }
        });
        mTextWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mContentTextChangedListener != null) {
                    mContentTextChangedListener.onTextChanged(getContentText());
                }
            }
        };
        mSmsCodeInputerEt.addTextChangedListener(mTextWatcher);
        mInnerHandler = new InnerHandler(this);
    }

    /**
     * 全局倒计时 倒计时
     */
    private void countdown(int seconds) {
        if (seconds <= 0) {
            return;
        }
        if (mRequestSmsCodeTv == null | mSmsCodeInputerEt == null | mInnerHandler == null) {
            return;
        }
        // A hidden request button starts no run and saves no timestamp.
        if (mRequestSmsCodeTv.getVisibility() != View.VISIBLE) {
            return;
        }
        mEnableAfterCountdown = true;
        // The first value shown is one less than the argument, so countdown(60) shows 59
        // immediately and the first tick a second later shows 58.
        mCountdownSecond = seconds - 1;
        setCheckTextBtnEnabled(false, false);
        updateCountdownView(mCountdownSecond);
        mSmsCodeInputerEt.setText("");
        mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_COUNTDOWN, 1000L);
        sLastCountdownMillis = SystemClock.uptimeMillis();
        sLastCountdownRemainSec = mCountdownSecond;
    }

    private void handleMsgCountdown() {
        // Decrement then redraw; the next tick is posted only while the value is 0 or more, and at
        // -1 updateCountdownView restores the button.
        boolean hasCountdown = updateCountdownView(--mCountdownSecond);
        if (!hasCountdown) {
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_COUNTDOWN, 1000L);
        }
        // Saved after every tick, including the final -1, which checkCountdown clamps to 0 so no
        // resume happens.
        sLastCountdownMillis = SystemClock.uptimeMillis();
        sLastCountdownRemainSec = mCountdownSecond;
    }

    private void handleMsgStartCountdown(int arg1) {
        int remain = arg1;
        countdown(remain);
    }

    private void setCheckTextBtnEnabled(boolean enabled, boolean force) {
        if (mRequestSmsCodeTv == null) {
            return;
        }
        // Both callers pass force as false, so setEnabled is called only when the state actually
        // changes.
        if (force || mRequestSmsCodeTv.isEnabled() != enabled) {
            mRequestSmsCodeTv.setEnabled(enabled);
        }
    }

    /**
     * @return <tt>true</tt> 没有倒计时, countdown 爲 0
     * <tt>false</tt> 还在倒计时
     */
    private boolean updateCountdownView(int countdown) {
        boolean entireCountdown = true;
        if (mRequestSmsCodeTv == null) {
            return entireCountdown;
        }
        if (countdown < 0) {
            // 开启还是关闭
            setCheckTextBtnEnabled(mEnableAfterCountdown, false);
            mRequestSmsCodeTv.setText(ResourceIds.getStringId("imgo_game_sdk_register_verify"));
        } else {
            Context context = getContext();
            if (context == null) {
                return entireCountdown;
            }
            // The format string from resources takes the seconds as a string argument.
            String text = context.getString(ResourceIds.getStringId("imgo_game_sdk_login_btn_countdown"));
            mRequestSmsCodeTv.setText(String.format(Locale.US, text, String.valueOf(countdown)));
            entireCountdown = false;
        }
        return entireCountdown;
    }

    @Override
    public void checkCountdown() {
        if (mRequestSmsCodeTv == null | mSmsCodeInputerEt == null | mInnerHandler == null) {
            return;
        }
        if (mRequestSmsCodeTv.getVisibility() != View.VISIBLE) {
            return;
        }
        if (sLastCountdownMillis < 0L) {
            sLastCountdownMillis = 0L;
        }
        if (sLastCountdownRemainSec < 0) {
            sLastCountdownRemainSec = 0;
        }
        long currMillis = SystemClock.uptimeMillis();
        // diff is negative once time has passed. Example: 40 seconds saved and 12.5 s elapsed give
        // (40000 - 12500)/1000 = 27 after truncation, and countdown(27) then shows 26.
        long diff = sLastCountdownMillis - currMillis;
        int remain = (int) ((sLastCountdownRemainSec * 1000L + diff) / 1000L);
        if (remain > 0) {
            Message msg = mInnerHandler.obtainMessage(InnerHandler.MSG_START_COUNTDOWN);
            msg.arg1 = remain;
            mInnerHandler.sendMessage(msg);
        }
    }

    @Override
    public void countdown() {
        countdown(COUNTDOWN_SECOND);
    }

    @Override
    public void destroy() {
        if (mRequestSmsCodeTv != null) {
            mRequestSmsCodeTv.setOnClickListener(null);
            mRequestSmsCodeTv = null;
        }
        if (mSmsCodeInputerEt != null) {
            mSmsCodeInputerEt.removeTextChangedListener(mTextWatcher);
            mSmsCodeInputerEt = null;
        }
        mContentTextChangedListener = null;
        mListener = null;
        mTextWatcher = null;
        if (mInnerHandler != null) {
            // Pending ticks are removed before the handler is detached; the static fields keep
            // their last values, so a new instance can still resume.
            mInnerHandler.removeMessages(InnerHandler.MSG_COUNTDOWN);
            mInnerHandler.detachReference();
            mInnerHandler = null;
        }
    }

    @Nullable
    @Override
    public String getContentText() {
        String content = UserInterfaceHelper.getText(mSmsCodeInputerEt);
        return content;
    }

    @Override
    public boolean isCountdown() {
        // True from the start of a run until the last tick sets the value to -1.
        return mCountdownSecond >= 0;
    }

    @Override
    public boolean isRequestBtnEnabled() {
        return mRequestSmsCodeTv == null ? false : mRequestSmsCodeTv.isEnabled();
    }

    @Override
    public void setContentText(@Nullable String content) {
        if (mSmsCodeInputerEt != null) {
            mSmsCodeInputerEt.setText(content);
        }
    }

    @Override
    public void setOnContentTextChangedListener(@Nullable OnContentTextChangedListener listener) {
        mContentTextChangedListener = listener;
    }

    @Override
    public void setOnRequestClickedListener(onRequestClickedListener listener) {
        mListener = listener;
    }

    @Override
    public void setRequestBtnEnabled(boolean enabled) {
        // During a run the value is only stored and applied when the countdown ends, so the button
        // stays disabled while counting.
        if (mCountdownSecond >= 0) {
            mEnableAfterCountdown = enabled;
        } else {
            setCheckTextBtnEnabled(enabled, false);
        }
    }

    private static final class InnerHandler extends ReferenceHandler<ImgoSmsCodeLayout> {
        private static final int MSG_COUNTDOWN = 1;
        private static final int MSG_START_COUNTDOWN = 2;

        public InnerHandler(ImgoSmsCodeLayout layout) {
            super(layout);
        }

        @Override
        protected void handleMessageSticky(@NonNull ImgoSmsCodeLayout layout, @NonNull Message msg) {
            // Dispatches the per-second tick, and the resume request that carries the remaining
            // seconds in arg1.
            if (MSG_COUNTDOWN == msg.what) {
                layout.handleMsgCountdown();
            } else if (MSG_START_COUNTDOWN == msg.what) {
                layout.handleMsgStartCountdown(msg.arg1);
            }
        }
    }
}
