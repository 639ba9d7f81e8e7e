/*
 * Web page activity with square corners that leaves window sizing untouched on configuration
 * changes. A second startActivity overload builds the parameter map for a plain URL page with a
 * title and a caption. The back key finishes the activity and publishes event 8 on the shared
 * EventBus.
 */
package com.android.helix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.event.EventBus;

import org.json.JSONObject;

public class ScaleActivity extends BaseActivity {
    private static final String TAG = ScaleActivity.class.getSimpleName();

    public static void startActivity(Context context, HashMapParcelable params, HashMapParcelable extras) {
        BaseActivity.launchActivity(ScaleActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                context, params, extras);
    }

    public static void startActivity(Context context, String url, String title) {
        HashMapParcelable params = new HashMapParcelable();
        HashMapParcelable extras = new HashMapParcelable();

        // Keys 1, 8 and 4 are the ones ConfigReader reads back as title, caption flag and URL; the
        // orientation is stored as Configuration.ORIENTATION_PORTRAIT.
        params.append("1", title);
        params.append("8", true);
        params.append("4", url);
        params.append("w.window.orientation", Configuration.ORIENTATION_PORTRAIT);

        startActivity(context, params, extras);
    }

    @Override
    protected int getCornerRadius() {
        return 0;
    }

    @Override
    protected void applyConfiguration(Configuration newConfig) {
        // do nothing
    }

    @Override
    protected void onBackClick() {
    }

    private void retry() {
        // Guarded so a back press while already finishing does not call finish again; the event
        // below is published either way.
        if (!isFinishing()) {
            finish();
        }

        // If building the JSON throws, the exception is swallowed and the event still goes out
        // with this initial value.
        String param = "";
        try {
            JSONObject object = new JSONObject();

            object.put("action", "keyboardBack");
            param = object.toString();
        } catch (Exception e) {
            // do nothing
        }

        EventBus.instance().publish(8, param);
    }

    @Override
    protected void onCloseClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called; retry() finishes the activity itself.
        retry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
