/*
 * Submits a real-name check and reports its outcome. requestRealNameAuth validates the params,
 * raises the loading flag and calls PassportApi with five fields, attaching a Bundle that carries
 * the analytics uuid and union id. The reply comes back through onHandleMessage as a what-1
 * message and reaches onRealNameResult with that Bundle. There the flag is cleared, the outcome is
 * reported to analytics and then passed to the view. validateRealNameInput separately checks the
 * name and ID-card inputs.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.main.callback.RealNameAuthHandler;
import com.cyvenor.gamesdk.main.contract.RealNameContract;
import com.cyvenor.gamesdk.main.params.OrderParams;
import com.cyvenor.gamesdk.main.resp.RealNameAuthResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback.Result;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.util.IdcardUtils;

/**
 * Presenter: 实名认证
 */
public class RealNameAuthPresenter extends BasePresenter<RealNameContract> {


    /**
     * Set while a request is outstanding; finishLoading clears it.
     */
    private boolean loading = false;

    public RealNameAuthPresenter(RealNameContract view) {
        super(view);
    }

    /**
     * 结束加载
     */
    private void finishLoading() {
        loading = false;
        updateLoadingView();
    }

    /**
     * 提示错误信息
     */
    @MainThread
    private void handleException(@NonNull ImgoExceptionInfo info) {
        RealNameContract view = getView();
        if (null != view) {
            view.onExceptionInfo(info);
        }
    }

    /**
     * 更新加载视图
     */
    @MainThread
    private void updateLoadingView() {
        RealNameContract view = getView();
        if (null != view) {
            if (loading) {
                view.toggleLoadingViewVisibility(true);
            } else {
                view.toggleLoadingViewVisibility(false);
            }
        }
    }

    /**
     * 请求实名注册
     */
    public void requestRealNameAuth(@NonNull OrderParams params) {
        // Invalid params are rejected with -99991 before the flag is raised.
        if (!params.isValid()) {
            handleException(new ImgoExceptionInfo(-99991));
            return;
        }
        loading = true;
        updateLoadingView();
        Bundle bundle = new Bundle();
        // remark and alternateAddress are stored as the analytics uuid and union id, and are read
        // back in onRealNameResult.
        bundle.putString("AnalysisRealNameUUID", params.remark);
        bundle.putString("AnalysisRealNameUnionId", params.alternateAddress);
        PassportApi.getInstance().realNameAuth(
                params.receiverName,
                params.alternateAddress,
                params.receiverPhone,
                params.receiverAddress,
                params.priority,
                new RealNameAuthHandler(this, bundle)
        );
    }

    /**
     * Called from onHandleMessage with the request's Bundle. Missing keys or a null Bundle give an
     * empty uuid and union id for analytics.
     */
    public void onRealNameResult(final Result<RealNameAuthResp> result, Bundle extra) {
        finishLoading();
        String uuid = "";
        String unionId = "";
        if (extra != null) {
            uuid = extra.getString("AnalysisRealNameUUID", "");
            unionId = extra.getString("AnalysisRealNameUnionId", "");
        }
        // This checkResult overload also receives RealNameAuthResp.class; a null return means
        // success.
        ImgoExceptionInfo exceptionInfo = checkResult(result, RealNameAuthResp.class, false);
        if (null != exceptionInfo) {
            // Failure is reported with status 0 and the error message. Success is reported with
            // status 1 only when a view is present, and the Bundle is passed on to the view with
            // the data.
            ImgoAnalysisManager.getInstance().reportIdentity(uuid,unionId,0,exceptionInfo.getMessage());
            handleException(exceptionInfo);
        } else {
            RealNameContract view = getView();
            if (null != view) {
                ImgoAnalysisManager.getInstance().reportIdentity(uuid,unionId,1,null);
                view.onRealNameSuccess(result.getEntity().data,extra);
            }
        }
    }

    /**
     * 校验实名注册信息
     */
    public boolean validateRealNameInput(String name, String idCard) {
        // True only for a non-empty name and an ID card accepted by IdcardUtils.validateCard; a
        // null name counts as empty.
        return !TextUtils.isEmpty(name) && IdcardUtils.validateCard(idCard);
    }

    /**
     * 实名结果
     */
    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:
                // The raw Result is forwarded along with peekData(), which may be null.
                onRealNameResult((Result) msg.obj, msg.peekData());
                break;
            default:
                break;
        }
    }

}
