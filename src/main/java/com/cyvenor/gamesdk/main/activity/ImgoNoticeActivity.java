/*
 * Shows a notice screen with a title, a body text and a close control. The title and text travel
 * as intent extras and are read into fields by getArgFromIntent. They are set on the views in
 * onInitializeData, which relies on BaseActivity running onInitializeUI first so the views have
 * already been found.
 */
package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

/**
 * notice dialog
 */
public class ImgoNoticeActivity extends BaseDialogActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private String mTitle;
    private String mContent;

    private TextView mTitleTv;
    private TextView mContentTv;
    private View mCloseView;

    /**
     * show notice dialog
     *
     * @param context context
     * @param title   notice title
     * @param content notice content
     */
    public static void showNotice(Context context, String title, String content) {
        Intent intent = new Intent(context, ImgoNoticeActivity.class);

        // Starting an activity from a non-Activity context needs a new task, so an application
        // context also works here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_notice";
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        mTitle = intent.getStringExtra(KEY_TITLE);
        mContent = intent.getStringExtra(KEY_CONTENT);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle arguments) {
        // Views are looked up by resource name through ResourceIds, so the layout must define
        // these names.
        mTitleTv = findViewByName("tvTitle");
        mContentTv = findViewByName("tvContent");
        mCloseView = findViewByName("flClose");

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this screen; no result is set.
                finish();
            }
        });
    }

    @Override
    protected void onInitializeData(@Nullable Bundle arguments) {
        super.onInitializeData(arguments);

        mTitleTv.setText(mTitle);
        mContentTv.setText(mContent);
    }

}
