/*
 * start keeps the listener in a static field and launches this activity with three strings in the
 * intent. onCreate takes the listener, clears the field and shows a CustomDialog. Its close button
 * reports code 0, vendor 0 and null extra, then finishes the activity.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvenor.fusion.widget.CustomDialog;

import java.util.Map;

/**
 * Shows a server popup (title, message, one button) over the game and reports the button to its
 * listener with code 0.
 */
public class PromptActivity extends Activity {

    public interface PromptResultListener {
        void onPromptResult(Activity activity, int code, int vendor, Map<String, String> extra);
    }

    /**
     * A static field is used because a listener cannot travel in the intent; it holds only one at
     * a time.
     */
    private static PromptResultListener pendingListener;

    public static void start(Activity activity, String title, String content, String extra, PromptResultListener listener) {
        if (activity == null) {
            return;
        }
        // A second start before onCreate replaces the first listener.
        pendingListener = listener;
        Intent intent = new Intent(activity, PromptActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PromptResultListener listener = pendingListener;
        // Clearing the field means only one onCreate gets the listener; a recreated activity, such
        // as after rotation, gets null.
        pendingListener = null;
        Intent intent = getIntent();
        new CustomDialog.Builder(this)
                .setTitle(intent.getStringExtra("title"))
                .setMessage(intent.getStringExtra("content"))
                .setCloseButton(intent.getStringExtra("extra"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPromptResult(PromptActivity.this, 0, 0, null);
                        }
                        // The check avoids calling finish a second time.
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .show();
    }
}
