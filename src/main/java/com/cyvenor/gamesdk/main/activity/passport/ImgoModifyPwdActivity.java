/*
 * Runs the change-password screen: it keeps the submit view enabled only while all three password
 * fields hold text, and on submit checks that the new and repeated passwords match before sending
 * a request. The request carries the encrypted old and new passwords plus the account and ticket
 * from UserInfoCache, and goes to UpdatePasswordPresenter. The presenter answers through the
 * UpdatePwdContract callbacks, which show or hide the loading frame, close the whole activity
 * stack on success, or toast the error. The presenter is built in onInitializeData and released in
 * onDestroy, and the methods that use it check it for null.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.UpdatePwdContract;
import com.cyvenor.gamesdk.main.params.ModifyPwdParams;
import com.cyvenor.gamesdk.main.presenter.UpdatePasswordPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util.encryption.PasswrodEncrypter;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

/*
    修改密码Activity
*/
public class ImgoModifyPwdActivity extends BaseDialogActivity implements UpdatePwdContract {

    /**
     * The three input fields read by enablePostBtn and updatePwd; mPostTv is the submit view whose
     * enabled state follows their contents.
     */
    private EditText mOldPwdInputEt;
    private EditText mNewPwdInputEt;
    private EditText mRepeatPwdEt;
    private TextView mPostTv;

    /**
     * Found in onInitializeUI; toggleLoadingViewVisibility checks it for null because a callback
     * may arrive before or after it is set.
     */
    private View mLoadingFrame;

    private ImgoGameSDKBar mBackBar;
    /**
     * Created in onInitializeData and released in onDestroy; updatePwd does nothing while it is
     * null.
     */
    private UpdatePasswordPresenter mPresenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.onDestroy();
        }
    }

    @Nullable
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_modify_pwd";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The first constructor argument is passed as null and this activity is passed as the
        // contract view that receives callbacks.
        mPresenter = new UpdatePasswordPresenter(null,this);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_modify_pwd_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_modify_password_str"));

        // Title bar component type 1 behaves like the Back key, while type 2 finishes every
        // activity tracked by ActivityStack, not only this one.
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int type) {
                switch (type){
                    case 1:
                        ImgoModifyPwdActivity.this.onBackPressed();
                        break;
                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;
                }
            }
        });

        mOldPwdInputEt = (EditText) findViewByName("et_user_modify_old_pwd");
        mNewPwdInputEt = (EditText) findViewByName("et_user_modify_new_pwd");
        mRepeatPwdEt = (EditText) findViewByName("et_user_modify_repeat_pwd");
        mPostTv = (TextView) findViewByName("modify_pwd_post");
        mLoadingFrame = findViewByName("loading_frame");

        // All three watchers call enablePostBtn, so editing any field re-evaluates the submit
        // state from all three fields.
        mOldPwdInputEt.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                enablePostBtn();
            }
        });

        mNewPwdInputEt.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                enablePostBtn();
            }
        });

        mRepeatPwdEt.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                enablePostBtn();
            }
        });

        mPostTv.setOnClickListener(new View.OnClickListener() {
            @FastClickIntercept
            @Override
            public void onClick(View v) {
                updatePwd();
            }
        });
    }

    /**
     * Enables submit only when none of the three fields is empty. For example, old "a", new "b"
     * and an empty repeat field leave it disabled. Before the first edit, the state comes from the
     * layout.
     */
    private void enablePostBtn(){
        if (mPostTv != null){
            if (!TextUtils.isEmpty(UserInterfaceHelper.getText(mOldPwdInputEt)) && !TextUtils.isEmpty(UserInterfaceHelper.getText(mNewPwdInputEt)) && !TextUtils.isEmpty(UserInterfaceHelper.getText(mRepeatPwdEt))){
                mPostTv.setEnabled(true);
            }else {
                mPostTv.setEnabled(false);
            }
        }
    }

    /**
     * Only the new and repeated values are compared; the old password is sent as entered. A
     * mismatch shows a toast and sends no request.
     */
    final void updatePwd(){
        if (mPresenter != null){
            final String oldPwd = UserInterfaceHelper.getText(mOldPwdInputEt);
            final String newPwd = UserInterfaceHelper.getText(mNewPwdInputEt);
            final String repeatPwd = UserInterfaceHelper.getText(mRepeatPwdEt);
            final boolean isPasswordsMatched = mPresenter.passwordsMatch(newPwd,repeatPwd);
            if (isPasswordsMatched){
                ModifyPwdParams params = new ModifyPwdParams();
                // The trim is applied to the encrypter's output, so any spaces the user typed are
                // encrypted as they were entered.
                params.newPassword = PasswrodEncrypter.encryptPassword(newPwd).trim();
                params.oldPassword = PasswrodEncrypter.encryptPassword(oldPwd).trim();
                // The account and ticket come from the shared UserInfoCache rather than from this
                // screen.
                params.ticket = UserInfoCache.getInstance().getTicket();
                params.account = UserInfoCache.getInstance().getAccount();
                mPresenter.updatePassword(params);
            }else {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_password_not_equals"));
            }
        }
    }

    @Nullable
    public UpdatePasswordPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (mLoadingFrame != null){
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the success toast and then closes every activity in ActivityStack, which ends the
     * whole SDK flow.
     */
    @Override
    public void updatePwdSuccess() {
        final int tips = ResourceIds.getStringId("imgo_game_sdk_user_center_modify_pwd_success_tip");
        ToastUtil.showToastShort(tips);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * A null info is ignored; otherwise the server message is preferred, with the generic failure
     * string used when that message is empty.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        if (exceptionInfo != null){
            if (!TextUtils.isEmpty(exceptionInfo.getMessage())){
                ToastUtil.showToastShort(exceptionInfo.getMessage());
            }else {
                ToastUtil.showToastShort(ResourceIds.getStringId("imgo_game_sdk_user_center_modify_faild_tip"));
            }
        }
    }
}
