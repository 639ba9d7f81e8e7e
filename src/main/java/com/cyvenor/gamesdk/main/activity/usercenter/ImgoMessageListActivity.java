/*
 * Lists the user's messages in a swipe-menu list where a tap opens a message and a swipe offers a
 * delete button. onInitializeUI finds the views and attaches the listeners. onInitializeData
 * creates the data list, the adapter and a MessagePresenter that reports back to this activity
 * through MessageContract, then requests the list for the cached union id. The callbacks update
 * the screen: list results are appended to mDatas, a read marks mClickedMsg as "1", and a
 * successful delete removes the row at mDelPosition. mClickedMsg and mDelPosition link each
 * request to its callback.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.MessageAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.MessageContract;
import com.cyvenor.gamesdk.main.presenter.MessagePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ScreenUtil;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenu;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenuCreator;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenuItem;
import com.cyvenor.gamesdk.widget.swipelist.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ImgoMessageListActivity extends BaseDialogActivity implements MessageContract {
    //标题栏
    private ImgoGameSDKBar mBackBar;
    //消息数据源
    private List<MessageInfo> mDatas;
    //消息列表
    private SwipeMenuListView mMessageListView;
    //消息列表适配器
    private MessageAdapter mAdapter;
    //空布局
    private View mEmptyView;
    //加载中动画
    private View mLoadingFrame;
    //当前点击的消息
    private MessageInfo mClickedMsg = null;
    //消息相关请求
    private MessagePresenter mPresenter;
    //当前删除消息的position
    private int mDelPosition = -1;

    /**
     * 消息列表项点击回调
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position comes straight from the list view and is used as an index into mDatas.
            MessageInfo info = mDatas == null ? null : mDatas.get(i);
            if (info != null) {
                mClickedMsg = info;
                // Only unread messages (status "0") send a read request, and the detail screen
                // opens whatever that request returns. mClickedMsg records which object
                // onReadMessageSuccess should mark.
                if (TextUtils.equals("0", info.getStatus())) {
                    String messageId = info.getId();
                    _readMessage(messageId);
                }
                openMessage(info);
            }
        }
    };

    /**
     * 创建滑动操作菜单，给每个消息添加一个“删除”菜单按钮
     */
    SwipeMenuCreator mMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem delItem = new SwipeMenuItem(ImgoMessageListActivity.this);
            // Each row gets one red delete item whose width is 80dp converted to pixels for this
            // screen's density.
            delItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            delItem.setWidth(ScreenUtil.dip2px(ImgoMessageListActivity.this, 80));
            delItem.setIcon(ResourceIds.getDrawableId("imgo_game_sdk_icon_delete"));//"删除"图标
            menu.addMenuItem(delItem);
        }
    };

    /**
     * 滑动菜单点击回调
     */
    SwipeMenuListView.OnMenuItemClickListener mMenuClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Only index 0 is handled, because mMenuCreator adds exactly one item, the delete
            // button.
            switch (index) {
                case 0:
                    MessageInfo info = mDatas == null ? null : mDatas.get(position);
                    if (info != null) {
                        String messageId = info.getId();
                        // Removal from the list happens only in onDelMessageSuccess, using this
                        // position. With an empty id no request is sent and no position is
                        // recorded; a new delete waits until the pending one has finished.
                        if (!TextUtils.isEmpty(messageId) && mDelPosition == -1) {
                            mDelPosition = position;
                            _delMessage(messageId);
                        }
                    }
                    break;
            }
            return false;
        }
    };


    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_message_list";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        // mDatas must exist before the request starts, because onRequestMessageListSuccess drops
        // results while it is null. mMessageListView comes from onInitializeUI, so the UI step
        // must run first.
        super.onInitializeData(savedInstanceState);
        mDatas = new ArrayList<>();
        mAdapter = new MessageAdapter(this);
        mPresenter = new MessagePresenter(null, this);
        mMessageListView.setAdapter(mAdapter);
        _requestMessageList();
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        //标题栏
        mBackBar = (ImgoGameSDKBar) findViewByName("id_igsb_message_list_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_message_center"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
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
        //消息列表
        mMessageListView = (SwipeMenuListView) findViewByName("lv_message_list");
        //空布局
        mEmptyView = findViewByName("view_message_empty");
        // The empty view is shown by the list whenever its adapter has no items, which also covers
        // the time before the first response arrives.
        mMessageListView.setEmptyView(mEmptyView);
        //加载中视图
        mLoadingFrame = findViewByName("loading_frame");
        //设置item的监听器
        mMessageListView.setOnItemClickListener(mItemClickListener);
        mMessageListView.setMenuCreator(mMenuCreator);//创建滑动菜单
        mMessageListView.setOnMenuItemClickListener(mMenuClickListener);//设置滑动菜单点击回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its request work when the screen goes away.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * 打开消息内容
     *
     * @param msg 消息内容
     */
    private void openMessage(MessageInfo msg) {
        ImgoMessageDetailActivity.openDetail(this, msg);
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo info) {
        // Any reported failure clears the pending delete position, so a later swipe-delete is
        // accepted again. An empty error message shows no toast.
        mDelPosition = -1;
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
    }

    @Override
    public void onRequestMessageListSuccess(@NonNull List<MessageInfo> data) {
        if (mAdapter != null && mDatas != null) {
            // Results are appended to mDatas rather than replacing it, so two successful responses
            // of 3 messages each would give 6 rows.
            mDatas.addAll(data);
            mAdapter.setList(mDatas);
        }
    }

    @Override
    public void onReadMessageSuccess() {
        if (mClickedMsg != null && mAdapter != null) {
            // The status is changed on the MessageInfo object taken from mDatas, and the adapter
            // is then told to redraw.
            mClickedMsg.setStatus("1");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelMessageSuccess() {
        // Example: mDelPosition 2 with 5 messages removes the third message, leaving 4. A position
        // at or beyond the list size removes nothing.
        if (mAdapter != null && mDatas != null && mDatas.size() > 0) {
            // -1 means no deletion is pending. The value is reset after a removal.
            if (mDelPosition != -1 && mDelPosition < mDatas.size()) {
                mDatas.remove(mDelPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
        // The reset also happens when nothing was removed, so a stale position can never block
        // later deletes.
        mDelPosition = -1;
    }

    @Override
    public void toggleLoadingViewVisibility(boolean showingLoading) {
        if (mLoadingFrame != null) {
            // GONE removes the frame from the layout instead of only hiding it.
            mLoadingFrame.setVisibility(showingLoading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 请求消息列表
     */
    @NetworkCheck
    private void _requestMessageList() {
        if (mPresenter != null) {
            // The list is requested for the union id held by the UserInfoCache singleton.
            mPresenter.requestMessageList(UserInfoCache.getInstance().getUnionId());
        }
    }

    /**
     * 阅读消息
     */
    @NetworkCheck
    private void _readMessage(String messageId) {
        if (mPresenter != null) {
            mPresenter.readMessage(messageId);
        }
    }

    /**
     * 删除消息
     */
    @NetworkCheck
    private void _delMessage(String messageId) {
        if (mPresenter != null) {
            mPresenter.deleteMessage(messageId);
        }
    }
}
