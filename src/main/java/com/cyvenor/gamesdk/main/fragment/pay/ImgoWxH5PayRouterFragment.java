/*
 * Routes a WeChat H5 payment and then confirms whether it went through. During data setup it reads
 * the serialized order from the fragment arguments and, if the order has a non-empty URL, opens
 * the web container to load it. When an activity result arrives with the expected request code, it
 * asks the host's presenter to look up the payment by order id and transaction id. Query results
 * come back through the PayQueryListener callbacks. On success the hosting pay activity closes; on
 * an exception a dialog lets the user query again or cancel.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.activity.pay.PayWebContainerActivity;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.params.TokenParams;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * Wx H5支付界面
 */
public class ImgoWxH5PayRouterFragment extends ImgoPayFragmentBase implements PayContract.PayQueryListener {

    public static final String TAG = "ImgoWxH5PayRouterFragme";
    /**
     * Only results with this request code trigger a payment query in onActivityResult; every other
     * request code is ignored.
     */
    private static final int REQUEST_CODE_OPEN_WX = 10;

    private ImgoGameSDKBar mBar;
    /**
     * Set once from the arguments during data setup and reused by every later query; while it is
     * null, queries do nothing.
     */
    private PayOrderInfo mPayOrderInfo;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_pay_router";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        if(getArguments() != null){
            mPayOrderInfo =(PayOrderInfo) getArguments().getSerializable("wx_pay_order_info");

            // The web container opens only when both the order and its URL are present; otherwise
            // nothing is launched and the screen shows just the title bar.
            if(mPayOrderInfo != null && !TextUtils.isEmpty(mPayOrderInfo.url)){
                PayWebContainerActivity.startLoadWeChatPay(ImgoWxH5PayRouterFragment.this, mPayOrderInfo.url);
            }
        }

    }

    @Override
    protected void onInitializeUI(@Nullable View view, @Nullable Bundle savedInstanceState) {
        mBar = (ImgoGameSDKBar) findViewByName("igsb_pay_titleBar");
        mBar.setTitle("微信支付跳转");

        mBar.setComponentVisible(1, false);
        mBar.setComponentVisible(2, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult...");
        // Returning from the payment page does not prove payment, so the result is confirmed with
        // a server query rather than taken from resultCode.
        if(requestCode == REQUEST_CODE_OPEN_WX){
            queryPayResult();
        }
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo info) {
        super.onExceptionInfo(info);
        showUnReadResultDialog();
    }

    /**
     * The retry button calls queryPayResult, which can fail again and reopen this dialog, so the
     * user can keep retrying until they cancel or the query succeeds.
     */
    private void showUnReadResultDialog(){
        final ImgoCommonDialog dialog = new ImgoCommonDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setContent("未查询到充值结果,是否再次查询？");

        // Not cancelable, so the user must pick one of the two buttons and cannot back out without
        // choosing retry or cancel.
        dialog.setCancelable(false);

        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_pay_center_query_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                UserInterfaceHelper.dismiss(dialog);

                // The SDK is told about the cancellation before the activity closes, so the cancel
                // notice is sent even though the screen then goes away.
                SdkEventProxy.getInstance().notifyPayCancel();
                callActivityFinish();
            }
        });
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_pay_center_query_again"), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                UserInterfaceHelper.dismiss(dialog);

                queryPayResult();
            }
        });

        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    private void queryPayResult(){
        // The order id goes into code and the transaction id into value; if there is no host
        // presenter or no order, the call does nothing and no callback follows.
        final ImgoPayPresenter presenter = getHostPresenter();
        if (presenter != null && mPayOrderInfo != null) {
            final TokenParams params = new TokenParams();
            params.code = mPayOrderInfo.orderId;
            params.value = mPayOrderInfo.transactionId;
            presenter.queryWxH5PayResult(params);
        }
    }

    private void callActivityFinish(){
        final FragmentActivity activity = getActivity();
        // Closes only an ImgoPayActivity host that is not already finishing; any other host stays
        // open.
        if (activity != null && activity instanceof ImgoPayActivity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onQuerySuccess() {
        callActivityFinish();
    }
}
