/*
 * Shows a privacy-consent dialog until the user agrees once, then remembers the answer in the
 * "ImgoGameSDKPrivacy" preferences under "privacy_agreed". show() checks that flag first: if it is
 * set, the callback gets true at once with no UI; if not, show() builds one widget and opens the
 * privacy dialog. Declining turns the same widget into a quit confirmation. From there, continue
 * goes back to the privacy text and quit reports false. Agreeing saves the flag and reports true
 * after a short delay on the main looper.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.widget.PrivacyTextView;
import com.cyvenor.gamesdk.widget.PrivacyWidget;

/**
 * 用户隐私
 */
public class ImgoPrivacy {

    private static final String TAG = ImgoPrivacy.class.getSimpleName();
    /**
     * One widget serves both dialogs; each dialog rewrites its title, message and buttons in place
     * instead of opening a new window.
     */
    private PrivacyWidget privacyWidget;
    private Activity activity;

    /**
     * Set by show() only when the dialog is needed; every button handler reports through this
     * field.
     */
    private PrivacyCallback callback;

    public ImgoPrivacy(Activity activity) {
        this.activity = activity;
    }

    private String getPrivacyContent() {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        return resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_content"));
    }

    /**
     * Also called from the quit dialog's continue button, which refills the same widget with the
     * privacy content.
     */
    private void showPrivacyDialog(final PrivacyWidget widget) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String title = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_title"));

        String negative = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_negative"));

        String positive = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_positive"));
        widget
                .setTitle(title)
                .setMessage(getPrivacyContent(), new PrivacyTextView.OnUrlClickListener() {
                    @Override
                    public void onClick(String url) {
                        // Links inside the privacy text open in the SDK's internal web view over
                        // the host activity.
                        ImgoGameSDK.register().openInternalWebView(activity, url, true);
                    }
                })
                .setNegative(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showQuitDialog(widget);
                    }
                })
                .setPositive(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resources resources = ImgoGameApplicationWrapper.getResources();
                        String loading = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_loading"));
                        // The button now shows loading text and is given no click listener while
                        // the result is pending.
                        widget.setPositive(loading, null);

                        // Written before the delayed callback, so any later call to show() finds
                        // the flag and skips the dialog.
                        PrivacyPrefs.setBoolean("privacy_agreed", true);


                        // wait a moment for true
                        Handler handle = new Handler(Looper.getMainLooper()) {};
                        // The result reaches the callback 100 ms later on the main thread; the
                        // widget is dismissed in the same step only when a callback is set.
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(true);
                                    widget.dismiss();
                                }
                            }
                        }, 100);
                    }
                })
                .show();
    }

    private String getQuitContent() {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        return resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_quit_content"));
    }

    /**
     * The quit message gets no link listener, unlike the privacy text.
     */
    private void showQuitDialog(final PrivacyWidget widget) {
        Resources resources = ImgoGameApplicationWrapper.getResources();
        String title = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_confirm_quit"));

        String negative = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_quit"));

        String positive = resources.getString(ResourceIds.getStringId("imgo_game_sdk_privacy_continue"));
        widget
                .setTitle(title)
                .setMessage(getQuitContent(), null)
                .setNegative(negative, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Quitting stores nothing, so the next show() presents the privacy dialog
                        // again.
                        if (callback != null) {
                            callback.onResult(false);
                            widget.dismiss();
                        }
                    }
                })
                .setPositive(positive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrivacyDialog(widget);
                    }
                })
                .show();

    }


    /**
     * If consent was saved earlier, the callback runs synchronously with true and no widget is
     * created. Otherwise each call makes a new widget and replaces the stored callback.
     */
    public void show(PrivacyCallback callback) {
        boolean agreed = PrivacyPrefs.getBoolean("privacy_agreed");
        if (agreed) {
            callback.onResult(true);
        } else {
            this.callback = callback;
            privacyWidget = new PrivacyWidget(activity);
            showPrivacyDialog(privacyWidget);
        }
    }

    /**
     * Both helpers catch and print any exception; getBoolean then returns false, which makes the
     * dialog appear again.
     */
    private static class PrivacyPrefs {
        private static void setBoolean(String key, boolean value) {
            try {
                SharedPreferences.Editor e = ImgoGameApplicationWrapper.getSharedPreferences("ImgoGameSDKPrivacy").edit();
                e.putBoolean(key, value);
                e.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private static boolean getBoolean(String key) {
            boolean val = false;
            try {
                val = ImgoGameApplicationWrapper.getSharedPreferences("ImgoGameSDKPrivacy").getBoolean(key, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return val;
        }
    }

    /**
     * Receives true when the user agrees and false when the user confirms quitting.
     */
    public interface PrivacyCallback {
        void onResult(boolean result);
    }
}
