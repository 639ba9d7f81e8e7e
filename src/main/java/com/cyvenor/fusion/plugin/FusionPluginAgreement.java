/*
 * Gates the app behind a user-agreement prompt in which one AgreementDialog switches between two
 * screens. showDialog returns true straight away when a stored preference flag says the user
 * agreed earlier. Otherwise it keeps the callback and fills a new dialog with the agreement text
 * read by loadConfig. Declining swaps the same dialog to an exit confirmation, whose buttons
 * either return to the agreement or finish the activity and kill the app processes. Accepting
 * stores the flag and reports true.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.helix.activity.ScaleActivity;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.SdkConfig;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.utils.PreferenceUtils;
import com.cyvenor.fusion.widget.AgreementDialog;
import com.cyvenor.fusion.widget.AgreementTextView;

public class FusionPluginAgreement implements IPluginAgreement {
    private Activity activity;
    private Callback2 callback;

    private AgreementDialog dialog;
    private String agreementText;
    private String retainText;

    public FusionPluginAgreement(Activity activity) {
        this.activity = activity;
    }

    private String getAgreementText() {
        return agreementText;
    }

    private void setupAgreementDialog(final AgreementDialog dialog) {
        dialog.setTitle("").setContent(getAgreementText(), new AgreementTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                ScaleActivity.startActivity(activity, url, "");
            }
        });

        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the positive listener first stops repeated taps from saving the flag
                // and posting the callback more than once.
                dialog.setPositiveButton("", (View.OnClickListener) null);

                PreferenceUtils.putFlag(activity, "mango_fusion_plugin_agreement_agreed", true);
                if (callback != null) {
                    // Only when a callback exists, the result and the dismissal are posted 100 ms
                    // later through MangoMiddleware, with the callback running before dismiss.
                    MangoMiddleware.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(true);

                            dialog.dismiss();
                        }
                    }, 100L);
                }
            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the same dialog instance, replacing its title, content and buttons rather
                // than opening a second dialog.
                setupExitDialog(dialog);
            }
        });
    }

    private String getExitMessage() {
        // TextUtils.isEmpty covers both null and empty, so a missing or blank retain text falls
        // back to the built-in message.
        return TextUtils.isEmpty(retainText) ? "　　为支撑应用和服务的正常运行，如您不同意《用户协议》和《隐私政策》，将无法进行游戏。请确认是否退出游戏？"
                : retainText;
    }

    private void setupExitDialog(final AgreementDialog dialog) {
        dialog.setTitle("").setContent((CharSequence) getExitMessage(), (AgreementTextView.OnLinkClickListener) null);

        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupAgreementDialog(dialog);
            }
        });

        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing is skipped when destroy has cleared the activity or it is already
                // finishing; the process kill runs either way.
                if( activity!=null && !activity.isFinishing()){
                    activity.finish();
                }
                ProcessHelper.killAppProcesses();
            }
        });
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    public void loadConfig(SdkConfig config) {
        // Both values come from SDK metadata; a missing retain text is handled later by
        // getExitMessage.
        agreementText = config.getMetaData("MGFUSION_AGREEMENT");
        retainText = config.getMetaData("MGFUSION_AGREEMENT_RETAIN");
    }

    @Override
    public void destroy() {
        dialog = null;
        activity = null;
    }

    @Override
    public void showDialog(Callback2 callback) {
        boolean agreed = PreferenceUtils.getFlag(activity, "mango_fusion_plugin_agreement_agreed");
        if (agreed) {
            callback.onResult(true);
        } else {
            this.callback = callback;

            dialog = new AgreementDialog(activity);
            this.setupAgreementDialog(dialog);
        }
    }
}
