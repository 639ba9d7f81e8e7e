/*
 * Shows the common-questions list in a ListView. onInitializeUI wires the title bar and finds the
 * list; onInitializeData then attaches a CommonQuestionAdapter and asks XmlReader to load the
 * entries. Results reach the adapter on the main thread, and onDestroy clears the adapter
 * reference so that a late result is dropped.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CommonQuestionInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.CommonQuestionAdapter;
import com.cyvenor.gamesdk.util.XmlReader;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.List;

/**
 * 常见问题
 */
public class ImgoCommonQuestionActivity extends BaseDialogActivity {

    private ImgoGameSDKBar mBackBar;
    private ListView mCommonQuestionListView;
    private CommonQuestionAdapter mCommonQuestionAdapter;


    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_common_question";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback's null check depends on this cleared field to drop a result that arrives
        // after destruction.
        mCommonQuestionAdapter = null;
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        // Needs mCommonQuestionListView from onInitializeUI, so this must run after it.
        mCommonQuestionAdapter = new CommonQuestionAdapter(this);
        mCommonQuestionListView.setAdapter(mCommonQuestionAdapter);

        XmlReader.getInstance().readCommonQuestionList(this, new XmlReader.ReaderListener<List<CommonQuestionInfo>>() {
            @Override
            public void onComplete(final List<CommonQuestionInfo> commonQuestionInfos) {
                // XmlReader calls back on its own thread; the list is handed to the adapter on the
                // main thread. The read can finish after the activity is finishing or destroyed.
                // The result is dropped then.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCommonQuestionAdapter != null && !isFinishing()) {
                            mCommonQuestionAdapter.setCommonQuestionInfos(commonQuestionInfos);
                        }
                    }
                });
            }

            // A failed read leaves the adapter without data and shows no message.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_common_question_title_bar");
        mCommonQuestionListView = (ListView) findViewByName("lv_common_question_list");

        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_common_issue_str"));

        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {

            @Override
            public void onClick(int whichWidget) {
                // Component 2 finishes every activity in ActivityStack; component 1 behaves like
                // the back key.
                switch (whichWidget) {
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                    case 1:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
