/*
 * Runs the mail-reset screen. Its open-mail view takes the address stored under "email" in the
 * fragment arguments and opens a viewer for a URI built from the mail domain, going through
 * OpenMailClickListener, which filters rapid repeat taps. A handler bound to the resend TextView
 * can run a once-per-second countdown and keeps the remaining seconds in a static counter.
 * onInitializeUI creates that handler, and onDestroyView detaches it and clears its queue, so
 * setup must run before teardown.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.contract.ResetPwdContract;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AndroidUtil;
import com.cyvenor.gamesdk.util.MailParser;
import com.cyvenor.gamesdk.util.ReferenceHandler;

import java.util.Locale;

/**
 * 邮箱重置密码
 */
@Deprecated
public class ImgoResetPwdByMailFragment extends ImgoResetPwdFragmentBase implements ResetPwdContract.EmailListener {
    public static final String TAG = ImgoResetPwdByMailFragment.class.getSimpleName();

    /**
     * Created in onInitializeUI and dereferenced unconditionally in onDestroyView, so UI setup
     * must have run before the view is destroyed.
     */
    private InnerHandler mInnerHandler;

    private TextView mOpenMailTv;
    private TextView mResendTv;

    //倒计时
    private static int sCountDownTime = 60;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_mail_reset";
    }

    @Deprecated
    @Override
    public void sendEmailSuccess() {
    }

    @Override
    public void onDestroyView() {
        // Detaches the view first and then drops every queued message, so no pending countdown
        // tick touches the view being destroyed.
        mInnerHandler.detachReference();
        mInnerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        mOpenMailTv = (TextView) findViewByName("tv_resetMail_loginMail");
        mResendTv = (TextView) findViewByName("tv_resetMail_resend");

        // The handler is built around the resend TextView, and each countdown tick rewrites that
        // view's text and enabled state.
        mInnerHandler = new InnerHandler(mResendTv);

        mOpenMailTv.setOnClickListener(new OpenMailClickListener(this));
        mResendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResendClicked();
            }
        });
    }

    final void onOpenMailClicked() {
        if (!checkNetwork()) {
            return;
        }

        String username = null;
        if (getArguments() != null) {
            username = getArguments().getString("email");
        }
        if (username != null) {
            String[] strings = username.split("@");
            if (strings.length > 1) {
                Uri uri = Uri.parse(MailParser.parse(strings[1]));
                Intent emailUri = new Intent(Intent.ACTION_VIEW, uri);
                // The activity is started only when some app can handle the intent, so a device
                // without a matching app simply ignores the tap.
                if (AndroidUtil.isIntentAvailable(getActivity(), emailUri)) {
                    startActivity(emailUri);
                }
            }
        }
    }

    private void onResendClicked() {
    }

    private static class InnerHandler extends ReferenceHandler<TextView> {

        private static final int HANDLE_MSG_COUNT_DOWN = 0x01;

        public InnerHandler(TextView innerView) {
            super(innerView);
        }

        @Override
        protected void handleMessageSticky(@NonNull TextView textView, @NonNull Message msg) {
            switch (msg.what) {
                case HANDLE_MSG_COUNT_DOWN:
                    //倒计时
                    if (sCountDownTime <= 0) {
                        sCountDownTime = 60;
                        textView.setText(ResourceIds.getStringId("imgo_game_sdk_resend"));
                        textView.setEnabled(true);
                        return;
                    }
                    textView.setEnabled(false);
                    Resources resources = ImgoGameApplicationWrapper.getResources();
                    String string = resources.getString(ResourceIds.getStringId("imgo_game_sdk_send_btn_countdown"));
                    // The count is passed as a String, so the resource pattern's placeholder must
                    // accept a string (%s) rather than %d; Locale.US keeps formatting independent
                    // of the device locale.
                    String formatResult = String.format(Locale.US, string, String.valueOf(sCountDownTime));
                    textView.setText(formatResult);
                    sCountDownTime--;
                    sendEmptyMessageDelayed(HANDLE_MSG_COUNT_DOWN, 1000);
                    break;
                default:
                    break;
            }
        }
    }

}
