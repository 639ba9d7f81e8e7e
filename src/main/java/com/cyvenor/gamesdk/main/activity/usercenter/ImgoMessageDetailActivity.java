/*
 * Shows one message's title, creation date and content on a dialog-styled screen. openDetail puts
 * the MessageInfo into the launch intent under KEY_MESSAGE, and getArgFromIntent reads it back
 * into mMsg. onInitializeUI finds the title bar and the three text views by layout name, and
 * onInitializeData copies the message fields into them. onInitializeData uses the views found in
 * onInitializeUI, so the UI step must run first or it fails on null views.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * 消息详情页
 */
public class ImgoMessageDetailActivity extends BaseDialogActivity {
    /**
     * The same key is used to write the extra in openDetail and to read it in getArgFromIntent, so
     * the two must stay equal.
     */
    private static final String KEY_MESSAGE = "message";
    //标题栏
    private ImgoGameSDKBar mBackBar;
    //消息标题
    private TextView mMessageTitleTv;
    //消息创建时间
    private TextView mCreateDateTv;
    //消息内容
    private TextView mMessageContentTv;
    //消息数据源
    @Nullable
    private MessageInfo mMsg;

    /**
     * 打开消息详情页
     *
     * @param msg 消息内容
     */
    public static void openDetail(Context context, MessageInfo msg) {
        Intent intent = new Intent(context, ImgoMessageDetailActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_MESSAGE, msg);
        context.startActivity(intent);
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        // If the extra is missing, or the stored value is not a MessageInfo, this cast fails or
        // gives null; a null mMsg leaves all three text views empty.
        mMsg = (MessageInfo) intent.getSerializableExtra(KEY_MESSAGE);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_message_detail";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // When no message was passed, the screen still opens but shows only the title bar.
        if (mMsg != null) {
            mMessageTitleTv.setText(mMsg.getTitle());
            mCreateDateTv.setText(mMsg.getCreateDate());
            mMessageContentTv.setText(mMsg.getContent());
        }
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        //标题栏
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_message_detail_title_bar");
        mBackBar.setTitle("详情");
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                // Value 1 goes back one screen; value 2 asks ActivityStack to finish every
                // activity it tracks; any other value is ignored.
                switch (which) {
                    case 1:
                        onBackPressed();
                        break;
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });

        //消息标题
        mMessageTitleTv = (TextView) findViewByName("tv_msg_title");
        //消息创建时间
        mCreateDateTv = (TextView) findViewByName("tv_msg_create_time");
        //消息内容
        mMessageContentTv = (TextView) findViewByName("tv_msg_content");
    }
}
