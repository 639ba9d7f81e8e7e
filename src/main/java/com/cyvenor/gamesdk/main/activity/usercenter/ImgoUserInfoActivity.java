/*
 * Shows the signed-in user's profile dialog. onInitializeData fills it from the UserInfoCache
 * singleton, using views that onInitializeUI has already looked up and wired to this activity as
 * click listener. onClick routes taps by view id to handlers that open other screens. The
 * bind-account flow is started for a result, and onActivityResult dispatches by request code to
 * refresh the account, nickname, avatar and real-name badge. Logout goes through LogoutPresenter,
 * which answers through the LogoutContract callbacks to show errors, toggle the loading frame, or
 * clear the stack and reopen login.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoBindAccountActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoModifyPwdActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.LogoutContract;
import com.cyvenor.gamesdk.main.presenter.LogoutPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.CircleImageView;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

public class ImgoUserInfoActivity extends BaseDialogActivity implements View.OnClickListener, LogoutContract {
    private static final String TAG = "ImgoUserInfoActivity";
    /**
     * Stays null until onInitializeData creates it, so tryLogout and onDestroy both check for null
     * before using it.
     */
    private
    @Nullable
    LogoutPresenter mPresenter;

    private
    @Nullable
    ImgoGameSDKBar mBackBar;
    private CircleImageView mAvatarIv;
    private TextView mNickName;
    private TextView mLevelTv;
    private ImageView mBindRealNameIv;
    private TextView mUserIdTv;

    private LinearLayout mBindAccountLl;
    private TextView mAccountTv;

    private LinearLayout mQueryPayResultLl;
    private LinearLayout mModifyPwdLl;
    private LinearLayout mCommonQuestionLl;
    private LinearLayout mReceiptInfoLl;

    private TextView mCoinsTv;

    private Button mLogoutBtn;

    private View mLoadingFrame;

    /**
     * onActivityResult tells result flows apart only by these request codes, so each value must
     * stay distinct.
     */
    private static final int REQUEST_CODE_BIND_MANGO_TV_ACCOUNT = 126;
    private static final int REQUEST_CODE_BIND_MANGO_TV_ACCOUNT_FOR_REAL_NAME = 125;
    private static final int REQUEST_CODE_BIND_REAL_NAME = 127;

    private TextView mRealNameChecked;

    /**
     * Reads nothing from the intent; every value shown on this page comes from UserInfoCache
     * instead.
     */
    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected String obtainLayoutName() {
        // The layout is looked up by name, so every view name used in onInitializeUI and onClick
        // must exist in it.
        return "imgo_game_sdk_activity_user_info";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; request codes not matched below fall through and
        // nothing more happens here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BIND_MANGO_TV_ACCOUNT) {
            onBindMangoTvAccount(resultCode, data);
        } else if (requestCode == REQUEST_CODE_BIND_REAL_NAME) {
            onRealNameAuth(resultCode, data);
        } else if (requestCode == REQUEST_CODE_BIND_MANGO_TV_ACCOUNT_FOR_REAL_NAME) {
            onBindMangoTvAccountForRealName(resultCode, data);
        }
    }

    // Rapid repeated clicks are filtered out by FastClickAspect.
    @Override
    @FastClickIntercept
    public void onClick(View v) {
        // Ids are resolved at runtime from resource names, so they are not compile-time constants
        // and cannot be switch cases; an if-else chain compares them one by one.
        int id = v.getId();
        if (id == ResourceIds.getViewId("btn_user_info_logout")) {
            tryLogout();
        } else if (id == ResourceIds.getViewId("ll_user_info_bind_accout_zone")) {
            onBindAccountClicked();
        } else if (id == ResourceIds.getViewId("ll_user_info_receipt_info")) {
            onReceiptInfoClicked();
        } else if (id == ResourceIds.getViewId("ll_user_info_query_recharge")) {
            onQueryPayResultClicked();
        } else if (id == ResourceIds.getViewId("ll_user_info_modify_pwd")) {
            onModifyPwdClicked();
        } else if (id == ResourceIds.getViewId("ll_user_info_common_question")) {
            onCommonQuestionClicked();
        } else if (id == ResourceIds.getViewId("iv_user_info_bind_real_name")) {
            onBindRealNameClicked();
        }
    }

    private void onBindRealNameClicked() {

    }

    /**
     * Only a successful result is forwarded, and onBindMangoTvAccount then sets the real-name
     * badge from the returned user info.
     */
    private void onBindMangoTvAccountForRealName(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onBindMangoTvAccount(resultCode, data);
        }
    }

    /**
     * On success the bind button is hidden, disabled and detached from its listener, so it cannot
     * start the flow a second time.
     */
    private void onRealNameAuth(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (mBindRealNameIv != null) {
                mBindRealNameIv.setVisibility(View.GONE);
                mRealNameChecked.setVisibility(View.VISIBLE);
                mBindRealNameIv.setEnabled(false);
                mBindRealNameIv.setOnClickListener(null);
            }
        }
    }

    private void onCommonQuestionClicked() {
        startActivity(new Intent(this, ImgoCommonQuestionActivity.class));
    }

    private void onModifyPwdClicked() {
        // The password screen opens only when the cache marks the account as bound; otherwise the
        // tap does nothing.
        if (UserInfoCache.getInstance().isBindMangoTvStatus()) {
            startActivity(new Intent(this, ImgoModifyPwdActivity.class));
        }
    }

    private void onQueryPayResultClicked() {
        startActivity(new Intent(this, ImgoQueryPayResultActivity.class));
    }

    private void onReceiptInfoClicked() {
        Intent intent = new Intent(this, ImgoAddressManageActivity.class);
        // Passes showForExchange as false; how that flag is read is decided by
        // ImgoAddressManageActivity.
        intent.putExtra("showForExchange", false);
        startActivity(intent);

    }

    private void onBindAccountClicked() {
        Intent intent = new Intent(this, ImgoBindAccountActivity.class);
        intent.putExtra("key_show_back", true);
        // Started for a result, so that when the bind screen returns, onActivityResult can refresh
        // this page with the newly bound account.
        startActivityForResult(intent, REQUEST_CODE_BIND_MANGO_TV_ACCOUNT);
    }

    private void tryLogout() {
        // Nothing is sent if the presenter is missing or checkNetwork fails. uuid, unionId and
        // ticket are read from the cache at tap time, not when the page opened.
        if (mPresenter != null && checkNetwork()) {
            final String uuid = UserInfoCache.getInstance().getUuid();
            final String unionId = UserInfoCache.getInstance().getUnionId();
            final String ticket = UserInfoCache.getInstance().getTicket();
            mPresenter.requestLogout(uuid, unionId, ticket);
        }
    }

    @Override
    public void onSDKLogoutSuccess() {
        // Finishes this activity and then every activity on ActivityStack. Login is then started
        // from the application context, because this activity is already finishing.
        // key_need_intercept_back is passed as true to the login screen.
        finish();
        ActivityStack.getInstance().finishAll();
        final Intent intent = new Intent(ImgoGameApplicationWrapper.getAppContext(), ImgoLoginActivity.class);
        intent.putExtra("key_need_intercept_back", true);
        ImgoGameApplicationWrapper.startActivityWithAppContext(intent);
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        // TextUtils.isEmpty covers both null and empty, so a blank toast never appears.
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        // Guarded because mLoadingFrame is assigned only in onInitializeUI.
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestUserCoinSuccess(@NonNull UserCoinInfo userCoinInfo) {
        if (mCoinsTv != null) {
            // Converted to a string before setText, so the number is displayed as digits; an int
            // passed directly would select the resource-id overload.
            mCoinsTv.setText(String.valueOf(userCoinInfo.getIntegral()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the page is destroyed; the null check covers destruction
        // before onInitializeData ran.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_user_info_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_title"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                // Component 1 goes back as the system back key would, component 2 finishes every
                // activity on ActivityStack, and any other value is ignored.
                switch (component) {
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
        mLoadingFrame = findViewByName("loading_frame");

        mAvatarIv = (CircleImageView) findViewByName("civ_user_info_avatar");
        mNickName = (TextView) findViewByName("tv_user_info_nickname");
        mLevelTv = (TextView) findViewByName("iv_user_info_level");

        mBindRealNameIv = (ImageView) findViewByName("iv_user_info_bind_real_name");
        mRealNameChecked = (TextView) findViewByName("tv_real_name_checked");
        // This activity is the single listener for every clickable view, and onClick sorts the
        // taps apart by id.
        mBindRealNameIv.setOnClickListener(this);

        mLogoutBtn = (Button) findViewByName("btn_user_info_logout");
        mLogoutBtn.setOnClickListener(this);
        mUserIdTv = (TextView) findViewByName("tv_user_info_id");

        mBindAccountLl = (LinearLayout) findViewByName("ll_user_info_bind_accout_zone");
        mBindAccountLl.setOnClickListener(this);

        mAccountTv = (TextView) findViewByName("tv_user_info_account");

        mQueryPayResultLl = (LinearLayout) findViewByName("ll_user_info_query_recharge");
        mQueryPayResultLl.setOnClickListener(this);
        mModifyPwdLl = (LinearLayout) findViewByName("ll_user_info_modify_pwd");
        mModifyPwdLl.setOnClickListener(this);
        mCommonQuestionLl = (LinearLayout) findViewByName("ll_user_info_common_question");
        mCommonQuestionLl.setOnClickListener(this);
        mReceiptInfoLl = (LinearLayout) findViewByName("ll_user_info_receipt_info");
        mReceiptInfoLl.setOnClickListener(this);
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Built with this activity as its LogoutContract view, so logout results come back through
        // the callbacks above.
        mPresenter = new LogoutPresenter(this);

        final UserInfoCache userInfoCache = UserInfoCache.getInstance();

        if (mAvatarIv != null) {
            ImageLoader.loadImage(this, mAvatarIv, userInfoCache.getAvatar());
        }

        if (userInfoCache.isBindMangoTvStatus()) {
            // INVISIBLE rather than GONE, so the hidden zone still keeps its space and the layout
            // does not shift.
            mBindAccountLl.setVisibility(View.INVISIBLE);
        } else {
            mBindAccountLl.setVisibility(View.VISIBLE);
        }

        // Exactly one of the bind button and the checked label is visible, chosen by the cached
        // certification flag.
        if (userInfoCache.isCertified()) {
            mBindRealNameIv.setVisibility(View.GONE);
            mRealNameChecked.setVisibility(View.VISIBLE);
        } else {
            mBindRealNameIv.setVisibility(View.VISIBLE);
            mRealNameChecked.setVisibility(View.GONE);
        }

        // These views are not null-checked, so onInitializeUI must have found them in the layout.
        mNickName.setText(userInfoCache.getNickname());

        mAccountTv.setText(userInfoCache.getAccount());

        // The id shown is the union id, the same value tryLogout sends with the logout request.
        mUserIdTv.setText(userInfoCache.getUnionId());
    }

    private void getUserCoinInfoAsync() {
        if (mPresenter == null || !checkNetwork()) {
            return;
        }
    }

    /**
     * May return null until onInitializeData has created the presenter.
     */
    public LogoutPresenter getPresenter() {
        return mPresenter;
    }

    private void onBindMangoTvAccount(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the result intent is read without a null check; a missing userInfo
            // extra falls back to the cached user info.
            ImgoGameUserInfo userInfo = (ImgoGameUserInfo) data.getSerializableExtra("userInfo");
            if (userInfo == null) {
                userInfo = UserInfoCache.getInstance().getUserInfo();
            }
            if (mBindAccountLl != null) {
                mBindAccountLl.setVisibility(View.INVISIBLE);
            }

            // All five views are checked together; if any one is null, only the bind zone is
            // hidden and no profile field is updated.
            if (mBindRealNameIv != null && mAccountTv != null && mAvatarIv != null && mNickName != null && mRealNameChecked != null) {
                if (!userInfo.isRealName()) {
                    mBindRealNameIv.setVisibility(View.VISIBLE);
                    mRealNameChecked.setVisibility(View.GONE);
                    // Re-enabling restores the button in case an earlier real-name result disabled
                    // it.
                    mBindRealNameIv.setEnabled(true);
                } else {
                    mBindRealNameIv.setVisibility(View.GONE);
                    mRealNameChecked.setVisibility(View.VISIBLE);
                    mBindRealNameIv.setEnabled(false);
                }
                // Account, nickname and avatar come from the returned user, so the page shows the
                // bound identity without reloading the cache.
                mAccountTv.setText(userInfo.getAccount());
                mNickName.setText(userInfo.getNickname());
                ImageLoader.loadImage(this, mAvatarIv, userInfo.getAvatar());
            }

        }
    }
}
