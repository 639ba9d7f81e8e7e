/*
 * Dialog-style user center screen. On each resume it fills nickname and avatar from UserInfoCache
 * and, when the network check passes, asks UserSummaryPresenter for the unread message count,
 * whose callback shows or hides a red dot. Clicks on the close button and six entry views are
 * routed by view ids resolved by name, opening the matching activity or QQ. The presenter is
 * created in onInitializeData, used from onResume and released in onDestroy; failures arrive
 * through onExceptionInfo as short toasts.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.UserCoinContract;
import com.cyvenor.gamesdk.main.presenter.UserSummaryPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.TecentUtil;
import com.cyvenor.gamesdk.util.TencentAccountManager;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.CircleImageView;

/**
 * 用户中心：头像、昵称、未读消息，以及个人信息、福利、消息、礼包、卡券的入口（由悬浮球打开）
 */
public class ImgoUserCenterActivity extends BaseDialogActivity implements UserCoinContract, View.OnClickListener {

    private CircleImageView mAvatarIv;
    private TextView mNicknameTv;
    private View mMsgRedPoint;
    private UserSummaryPresenter mPresenter;

    @Override
    protected String obtainLayoutName() {
        // The layout is resolved by this name rather than an R id, so every view name used below
        // must exist in it.
        return "imgo_game_sdk_activity_user_center";
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mAvatarIv = findViewByName("civ_userCenter_avatar");
        mNicknameTv = findViewByName("tv_userCenter_nickname");
        mMsgRedPoint = findViewByName("iv_userCenter_msg_red_point");
        // Every name here must also have a branch in onClick, which matches by the same strings; a
        // view listed here with no branch does nothing when clicked.
        String[] entries = {"fl_userCenter_close", "rl_userCenter_toUserInfo", "hunantv_sdk_mg_user_sign_sign_center",
                "ll_userCenter_toMessageCenter", "ll_userCenter_toGiftBag", "ll_userCenter_toMyCoupon",
                "ll_userCenter_openQQCustomService"};
        for (String name : entries) {
            findViewByName(name).setOnClickListener(this);
        }
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Passing this as the view lets the presenter report back through the UserCoinContract
        // callbacks below.
        mPresenter = new UserSummaryPresenter(null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not once at creation, so nickname or avatar changes made in
        // screens opened from here show after returning.
        UserInfoCache cache = UserInfoCache.getInstance();
        mNicknameTv.setText(cache.getNickname());
        ImageLoader.loadImage(this, mAvatarIv, cache.getAvatar());
        // Without a network no count request is made, so the red dot keeps its previous state.
        if (checkNetwork()) {
            mPresenter.requestUnReadMessageCount(cache.getUnionId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the presenter only exists once onInitializeData has run.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids come from ResourceIds by name and must match the names registered in onInitializeUI;
        // an id matching none of the branches is ignored.
        if (id == ResourceIds.getViewId("fl_userCenter_close")) {
            finish();
        } else if (id == ResourceIds.getViewId("rl_userCenter_toUserInfo")) {
            startActivity(new Intent(this, ImgoUserInfoActivity.class));
        } else if (id == ResourceIds.getViewId("hunantv_sdk_mg_user_sign_sign_center")) {
            startActivity(new Intent(this, ImgoBoonActivity.class));
        } else if (id == ResourceIds.getViewId("ll_userCenter_toMessageCenter")) {
            startActivity(new Intent(this, ImgoMessageListActivity.class));
        } else if (id == ResourceIds.getViewId("ll_userCenter_toGiftBag")) {
            startActivity(new Intent(this, ImgoGamePacksActivity.class));
        } else if (id == ResourceIds.getViewId("ll_userCenter_toMyCoupon")) {
            startActivity(new Intent(this, ImgoMyCouponActivity.class));
        } else if (id == ResourceIds.getViewId("ll_userCenter_openQQCustomService")) {
            // The official QQ is only added when TecentUtil reports the app installed; otherwise a
            // toast asks the user to install it.
            if (!TecentUtil.isAppInstalled(this)) {
                ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
            } else {
                TecentUtil.addQQFriend(this, TencentAccountManager.getOfficialQQ());
            }
        }
    }

    @Override
    public void onRequestUserCoinSuccess(@NonNull UserCoinInfo value) {
        // 用户中心不显示徒币
    }

    @Override
    public void onRequestUnReadMessageCountSuccess(@NonNull int value) {
        // Any positive count shows the dot and zero or less hides it, e.g. 3 gives VISIBLE and 0
        // gives GONE.
        mMsgRedPoint.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo info) {
        // Errors without a message are dropped, so no empty toast appears.
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
    }
}
