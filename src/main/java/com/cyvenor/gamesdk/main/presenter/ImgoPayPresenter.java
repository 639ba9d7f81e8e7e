/*
 * Drives the in-game payment screen. It fetches pay modes, coupons and discount data for the view,
 * runs a spending-limit check, then creates a WeChat H5 or Alipay order and reports the outcome to
 * SDK listeners and analytics. Each request sets a busy flag and shows a loading view. Results
 * come back as Messages into onHandleMessage, which hands each one to the matching handle method;
 * the handle method clears every busy flag and updates the view. Order details are carried through
 * the request in a Bundle and copied into shared fields, so that reportPurchase can later log the
 * purchase for the same order.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CostLimitCheckInfo;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.callback.CostLimitCheckHandler;
import com.cyvenor.gamesdk.main.callback.DiscountCheckHandler;
import com.cyvenor.gamesdk.main.callback.PayModeCallback;
import com.cyvenor.gamesdk.main.callback.PayOrderBundleHandler;
import com.cyvenor.gamesdk.main.callback.PayOrderHandler;
import com.cyvenor.gamesdk.main.callback.UsableCouponsHandler;
import com.cyvenor.gamesdk.main.callback.WxH5PayResultHandler;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.params.AmountParams;
import com.cyvenor.gamesdk.main.params.DiscountParams;
import com.cyvenor.gamesdk.main.params.ItemParams;
import com.cyvenor.gamesdk.main.params.PayOrderParams;
import com.cyvenor.gamesdk.main.params.TokenParams;
import com.cyvenor.gamesdk.main.session.PaymentSession;
import com.cyvenor.gamesdk.main.resp.CostLimitCheckResp;
import com.cyvenor.gamesdk.main.resp.DiscountCheckResp;
import com.cyvenor.gamesdk.main.resp.PayModeResp;
import com.cyvenor.gamesdk.main.resp.PayOrderResp;
import com.cyvenor.gamesdk.main.resp.UsableCouponsResp;
import com.cyvenor.gamesdk.main.resp.WxH5PayResultResp;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.WeakResultCallback;
import com.cyvenor.gamesdk.net.api.PayApi;
import com.cyvenor.gamesdk.sdk.ImgoAnalysisManager;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.thirdparty.pay.AliPayResult;
import com.cyvenor.gamesdk.util.NumericUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter over a PaymentSession provider and a PayView. Every handle method fetches the view
 * again with getView() and stops when it is null, so results that arrive after the view is gone do
 * not touch it.
 */
public class ImgoPayPresenter extends ProviderPresenter<PaymentSession, PayContract.PayView> {
    private static final String TAG = ImgoPayPresenter.class.getSimpleName();

    /**
     * Analytics snapshot of the order in flight. The create-order handlers write these fields, and
     * reportPurchase reads them. orderId is set only when an order is created successfully.
     */
    private String uuid, unionId, orderId;
    private String productId, productName;
    /**
     * Amount copied from the order Bundle. It defaults to 0 when the Bundle is missing.
     */
    private int amount;
    private String serverId, serverName, roleId, roleName, roleLevel;

    /**
     * Message what codes run consecutively from 1 to 8. HANDLE_MSG_ALI_PAY is private because only
     * AliPayRunnable inside this class sends it. Each what must be paired with the obj type that
     * onHandleMessage casts it to.
     */
    public static final int HANDLE_MSG_REQUEST_PAY_MODE = 1;
    public static final int HANDLE_MSG_CREATE_WX_PAY_ORDER = HANDLE_MSG_REQUEST_PAY_MODE + 1;
    public static final int HANDLE_MSG_CREATE_ALI_PAY_ORDER = HANDLE_MSG_CREATE_WX_PAY_ORDER + 1;
    private static final int HANDLE_MSG_ALI_PAY = HANDLE_MSG_CREATE_ALI_PAY_ORDER + 1;
    public static final int HANDLE_MSG_QUERY_WX_H5_PAY_RESULT = HANDLE_MSG_ALI_PAY + 1;
    public static final int HANDLE_MSG_REQUEST_USABLE_COUPONS = HANDLE_MSG_QUERY_WX_H5_PAY_RESULT + 1;
    public static final int HANDLE_MSG_REQUEST_COST_LIMIT_CHECK = HANDLE_MSG_REQUEST_USABLE_COUPONS + 1;
    public static final int HANDLE_MSG_REQUEST_DISCOUNT_CHECK = HANDLE_MSG_REQUEST_COST_LIMIT_CHECK + 1;

    /**
     * Busy flags, one per request kind. The loading view stays visible while any of them is true.
     */
    private boolean mReqStatusPayMode;
    private boolean mReqStatusCreateWxPayOrder;
    private boolean mReqStatusCreateAliPayOrder;
    private boolean mReqStatusAliPay;
    private boolean mReqStatusQueryWxH5PayResult;
    private boolean mReqStatusDiscountCheck;
    private boolean mReqStatusCostLimitCheck;


    public ImgoPayPresenter(PaymentSession provider, PayContract.PayView view) {
        super(provider, view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Shows the payment info only on a fresh create. When the screen is restored from a saved
        // state, showPay is not called again.
        if (savedInstanceState == null) {
            PayContract.PayView v = getView();
            if (v != null) {
                PaymentSession provider = getProvider();
                if (provider != null) {
                    v.showPay(provider.getPaymentInfo());
                }
            }
        }
    }

    @Override
    protected void onHandleMessage(@NonNull Message msg) {
        // Casts msg.obj to the result type each handler expects. A mismatched obj would throw
        // ClassCastException here, and unknown what codes are ignored. The create-order cases also
        // pass the Message's data Bundle, which holds the analytics snapshot.
        switch (msg.what) {
            case HANDLE_MSG_REQUEST_PAY_MODE: {
                handleRequestPayMode((WeakResultCallback.Result<PayModeResp>) msg.obj);
                break;
            }
            case HANDLE_MSG_CREATE_WX_PAY_ORDER: {
                handleCreateWxPayOrder((WeakResultCallback.Result<PayOrderResp>) msg.obj, msg.peekData());
                break;
            }
            case HANDLE_MSG_CREATE_ALI_PAY_ORDER: {
                handleCreateAliPayOrder((WeakResultCallback.Result<PayOrderResp>) msg.obj, msg.peekData());
                break;
            }
            case HANDLE_MSG_ALI_PAY: {
                handleAliPay((String) msg.obj);
                break;
            }
            case HANDLE_MSG_QUERY_WX_H5_PAY_RESULT: {
                handleQueryWxH5PayResult((WeakResultCallback.Result<WxH5PayResultResp>) msg.obj);
                break;
            }
            case HANDLE_MSG_REQUEST_USABLE_COUPONS: {
                handleRequestCoupons((WeakResultCallback.Result<UsableCouponsResp>) msg.obj);
                break;
            }
            case HANDLE_MSG_REQUEST_COST_LIMIT_CHECK: {
                handleCostLimitCheck((WeakResultCallback.Result<CostLimitCheckResp>) msg.obj);
                break;
            }
            case HANDLE_MSG_REQUEST_DISCOUNT_CHECK: {
                handleDiscountCheck((WeakResultCallback.Result<DiscountCheckResp>) msg.obj);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every PayApi request once the page is destroyed, so callbacks for a dead screen
        // should not be started.
        super.onDestroy();
        /*页面销毁时取消所有支付请求*/
        PayApi.getInstance().cancelAllRequests();
    }

    /**
     * Sets the busy flag before toggling, so the loading view appears at once.
     * handleRequestPayMode clears it.
     */
    public void requestPayModeList() {
        mReqStatusPayMode = true;
        toggleLoadingView();
        PayApi.getInstance().requestPayModeList(new PayModeCallback(this));
    }

    /**
     * 处理 微信h5支付 查询订单状态 请求结果
     *
     * @param result 请求结果
     */
    private void handleQueryWxH5PayResult(WeakResultCallback.Result<WxH5PayResultResp> result) {
        // Clears all busy flags first, so the loading view is hidden whether the query failed or
        // succeeded.
        idleRequestStatus();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            // Way 1 marks the WeChat channel in purchase reports, the same value passed to order()
            // in handleCreateWxPayOrder.
            reportPurchase(1, false, exceptionInfo.getMessage());
            notifyExceptionInfo(exceptionInfo);
        } else {
            PayContract.PayView v = getView();
            if (v == null) return;
            WxH5PayResultResp entity = result.getEntity();
            // With a null entity, no purchase is reported and no SDK event fires, but the view
            // still gets onQuerySuccess.
            if (entity != null) {
                /*code==0代表支付成功*/
                reportPurchase(1, entity.code == 0, "");
                if (entity.code == 0) {
                    // 通知sdk用户支付成功
                    SdkEventProxy.getInstance().notifyPaySuccess();
                } else {
                    SdkEventProxy.getInstance().notifyPayFailure(-100, "微信支付失败");
                }
            }
            v.onQuerySuccess();
        }

        // Releases the result. The early return on a null view above skips this call.
        result.clear();
    }

    /**
     * 查询 微信h5 支付结果
     *
     * @param orderParams 查询参数
     */
    public void queryWxH5PayResult(@NonNull TokenParams orderParams) {
        // Invalid token params never reach the network. The flags are cleared and the view gets
        // error -99992 instead.
        if (!orderParams.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }

        mReqStatusQueryWxH5PayResult = true;
        toggleLoadingView();
        // Sends the token's code and value to query the payment status. WxH5PayResultHandler
        // routes the answer back to handleQueryWxH5PayResult.
        PayApi.getInstance().queryPayResult(orderParams.code, orderParams.value, new WxH5PayResultHandler(this));
    }

    /**
     * 处理 创建微信h5支付订单 请求结果
     *
     * @param result 请求结果
     * @param bundle 订单统计信息
     */
    private void handleCreateWxPayOrder(WeakResultCallback.Result<PayOrderResp> result, Bundle bundle) {
        // Copies the snapshot that createWxPayOrder packed into the Bundle. The keys must match
        // the ones used there. Without a Bundle, every field is reset, so values from an earlier
        // order are not reported under this one.
        if (bundle != null) {
            uuid = bundle.getString("AnalysisOrderUUID", "");
            unionId = bundle.getString("AnalysisOrderUnionId", "");
            productId = bundle.getString("AnalysisOrderProductId", "");
            productName = bundle.getString("AnalysisOrderProductName", "");
            amount = bundle.getInt("AnalysisOrderAmount", 0);
            serverId = bundle.getString("AnalysisOrderServerId", "");
            serverName = bundle.getString("AnalysisOrderServerName", "");
            roleId = bundle.getString("AnalysisOrderRoleId", "");
            roleName = bundle.getString("AnalysisOrderRoleName", "");
            roleLevel = bundle.getString("AnalysisOrderRoleLevel", "");
        } else {
            uuid = "";
            unionId = "";
            productId = "";
            productName = "";
            amount = 0;
            serverId = "";
            serverName = "";
            roleId = "";
            roleName = "";
            roleLevel = "";
        }
        // Clears the busy flags only after the snapshot is copied. Both branches below then run
        // with the loading view hidden.
        idleRequestStatus();
        ImgoExceptionInfo exceptionInfo = checkResult(result, PayOrderResp.class, false);
        if (exceptionInfo != null) {
            // Builds the status as the error code, a '|' and the message, with the Chinese
            // fallback text for unknown errors passed to StringUtils.filterString.
            String order_status_msg = exceptionInfo.getCode() + "|" + StringUtils.filterString(exceptionInfo.getMessage(), "未知错误");
            // A failed order is logged with an empty order id, way 1 and status false.
            ImgoAnalysisManager.getInstance().order(uuid, unionId, "", 1, productId, productName, "CNY", amount, serverId, serverName, roleId, roleName, roleLevel, false, order_status_msg);
            notifyExceptionInfo(exceptionInfo);
        } else {
            // The result has passed checkResult, so the entity's data is used directly. Its
            // orderId is kept in the field for the later reportPurchase call after the H5 query.
            PayOrderInfo info = result.getEntity().data;
            // 订单创建成功
            orderId = info.orderId;
            String order_status_msg = null;
            ImgoAnalysisManager.getInstance().order(uuid, unionId, info.orderId, 1, productId, productName, "CNY", amount, serverId, serverName, roleId, roleName, roleLevel, true, order_status_msg);
            PayContract.PayView v = getView();
            if (v == null) return;
            // Hands the created order to the view, which opens the WeChat H5 payment flow. The
            // payment outcome is later fetched with queryWxH5PayResult.
            v.showWxH5PayRouter(info);
        }

        result.clear();
    }

    /**
     * 微信h5 支付
     *
     * @param params 订单参数
     */
    private void createWxPayOrder(@NonNull PayOrderParams params) {
        // Same guard as the other request methods: error -99992 goes to the view, and no request
        // is sent.
        if (!params.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }

        // The flag is set before the request, so the loading view covers the round trip until
        // handleCreateWxPayOrder clears it.
        mReqStatusCreateWxPayOrder = true;
        toggleLoadingView();
        // The snapshot travels with the request through PayOrderBundleHandler, so the handler logs
        // the values of this exact order. AnalysisOrderPayable is stored, but the handlers never
        // read it back.
        Bundle bundle = new Bundle();
        bundle.putString("AnalysisOrderUUID", params.uuid);
        bundle.putString("AnalysisOrderUnionId", params.unionId);
        bundle.putString("AnalysisOrderProductId", params.productId);
        bundle.putString("AnalysisOrderProductName", params.productName);
        bundle.putInt("AnalysisOrderPayable", params.payable);
        bundle.putInt("AnalysisOrderAmount", params.amount);
        bundle.putString("AnalysisOrderServerId", params.serverId);
        bundle.putString("AnalysisOrderServerName", params.serverName);
        bundle.putString("AnalysisOrderRoleId", params.roleId);
        bundle.putString("AnalysisOrderRoleName", params.roleName);
        bundle.putString("AnalysisOrderRoleLevel", params.roleLevel);
        // The channel string "wxwap" selects WeChat H5. handleCostLimitCheck compares the same
        // string to pick this method.
        PayApi.getInstance().createWxPayOrder("wxwap", params.uuid, params.unionId, params.loginAccount,
                params.nickname, params.productId, params.productName, params.payable,
                params.amount, params.couponId, params.serverId, params.serverName, params.roleId,
                params.roleName, params.roleLevel, params.ext, new PayOrderBundleHandler(this, bundle));
    }

    /**
     * 处理 创建支付宝订单 请求结果
     *
     * @param result 请求结果
     * @param bundle 订单统计信息
     */
    private void handleCreateAliPayOrder(WeakResultCallback.Result<PayOrderResp> result, Bundle bundle) {
        // Same snapshot restore as in the WeChat handler. Missing keys or a missing Bundle fall
        // back to empty strings and 0.
        if (bundle != null) {
            uuid = bundle.getString("AnalysisOrderUUID", "");
            unionId = bundle.getString("AnalysisOrderUnionId", "");
            productId = bundle.getString("AnalysisOrderProductId", "");
            productName = bundle.getString("AnalysisOrderProductName", "");
            amount = bundle.getInt("AnalysisOrderAmount", 0);
            serverId = bundle.getString("AnalysisOrderServerId", "");
            serverName = bundle.getString("AnalysisOrderServerName", "");
            roleId = bundle.getString("AnalysisOrderRoleId", "");
            roleName = bundle.getString("AnalysisOrderRoleName", "");
            roleLevel = bundle.getString("AnalysisOrderRoleLevel", "");
        } else {
            uuid = "";
            unionId = "";
            productId = "";
            productName = "";
            amount = 0;
            serverId = "";
            serverName = "";
            roleId = "";
            roleName = "";
            roleLevel = "";
        }
        idleRequestStatus();
        ImgoExceptionInfo exceptionInfo = checkResult(result, PayOrderResp.class, false);
        if (exceptionInfo != null) {
            String order_status_msg = exceptionInfo.getCode() + "|" + StringUtils.filterString(exceptionInfo.getMessage(), "未知错误");
            // Way 2 marks the Alipay channel in order and purchase reports.
            ImgoAnalysisManager.getInstance().order(uuid, unionId, "", 2, productId, productName, "CNY", amount, serverId, serverName, roleId, roleName, roleLevel, false, order_status_msg);
            notifyExceptionInfo(exceptionInfo);
        } else {
            PayOrderInfo info = result.getEntity().data;
            // Keeps the order id so that reportPurchase in handleAliPay can attach it.
            orderId = info.orderId;
            String order_status_msg = null;
            ImgoAnalysisManager.getInstance().order(uuid, unionId, info.orderId, 2, productId, productName, "CNY", amount, serverId, serverName, roleId, roleName, roleLevel, true, order_status_msg);
            PayContract.PayView v = getView();
            if (v == null) return;
            // info.url is passed to the Alipay PayTask as its order string. Only a weak reference
            // to the host activity is kept.
            AliPayRunnable aliPayRunnable = new AliPayRunnable(v.hostActivity(), info.url);
            // This flag is set after idleRequestStatus has cleared the others, so the loading view
            // stays up while the Alipay SDK runs. handleAliPay clears it.
            mReqStatusAliPay = true;
            toggleLoadingView();
            // PayTask.pay blocks until the user finishes, so it runs on its own thread. Its result
            // is sent back as a Message.
            new Thread(aliPayRunnable).start();
        }

        result.clear();
    }

    /**
     * 创建支付宝订单
     *
     * @param orderParams 订单参数
     */
    private void createAliPayOrder(@NonNull PayOrderParams orderParams) {
        // Invalid params stop here with error -99992, the same as in the WeChat path.
        if (!orderParams.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }

        mReqStatusCreateAliPayOrder = true;
        toggleLoadingView();
        Bundle bundle = new Bundle();
        bundle.putString("AnalysisOrderUUID", orderParams.uuid);
        bundle.putString("AnalysisOrderUnionId", orderParams.unionId);
        bundle.putString("AnalysisOrderProductId", orderParams.productId);
        bundle.putString("AnalysisOrderProductName", orderParams.productName);
        bundle.putInt("AnalysisOrderPayable", orderParams.payable);
        bundle.putInt("AnalysisOrderAmount", orderParams.amount);
        bundle.putString("AnalysisOrderServerId", orderParams.serverId);
        bundle.putString("AnalysisOrderServerName", orderParams.serverName);
        bundle.putString("AnalysisOrderRoleId", orderParams.roleId);
        bundle.putString("AnalysisOrderRoleName", orderParams.roleName);
        bundle.putString("AnalysisOrderRoleLevel", orderParams.roleLevel);
        // Uses the "aliapp" channel string. The response goes through PayOrderHandler to
        // handleCreateAliPayOrder with the snapshot Bundle.
        PayApi.getInstance().createWxPayOrder("aliapp", orderParams.uuid, orderParams.unionId, orderParams.loginAccount,
                orderParams.nickname, orderParams.productId, orderParams.productName, orderParams.payable,
                orderParams.amount, orderParams.couponId, orderParams.serverId, orderParams.serverName,
                orderParams.roleId, orderParams.roleName, orderParams.roleLevel, orderParams.ext, new PayOrderHandler(this, bundle));
    }


    /**
     * 处理 可用优惠券 请求结果
     *
     * @param result 请求结果
     */
    private void handleRequestCoupons(WeakResultCallback.Result<UsableCouponsResp> result) {
        // No flags are cleared here, because requestUsableCoupons never sets one.
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            notifyExceptionInfo(exceptionInfo);
        } else {
            UsableCouponsResp resp = result.getEntity();
            ArrayList<CouponsEntity> list = resp.data;
            PayContract.PayView v = getView();
            if (v == null) return;
            // A successful response without a data list is reported to the view as error -99991,
            // and the list callback is not called.
            if (resp.data == null) {
                notifyExceptionInfo(new ImgoExceptionInfo(-99991));
                return;
            }
            v.onRequestCouponsSuccess(list);
        }

        result.clear();
    }

    /**
     * 获取 可用优惠券
     */
    public void requestUsableCoupons(@NonNull ItemParams itemParams) {
        // Sends the item's label and weight. Nothing is validated and the loading view is not
        // toggled for this request.
        PayApi.getInstance().requestCouponList(itemParams.label, itemParams.weight, new UsableCouponsHandler(this));
    }

    /**
     * Description:
     * 请求 消费限额 验证
     *
     * @param amountParams
     * @param orderParams
     */
    public void costLimitCheck(String orderId, @NonNull AmountParams amountParams, @NonNull PayOrderParams orderParams) {
        // Only the amount params are validated here. The order params are validated later, inside
        // createWxPayOrder or createAliPayOrder.
        if (!amountParams.isValid()) {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
            return;
        }

        // The session keeps the order params and the orderId argument. Once the limit check
        // passes, handleCostLimitCheck reads them back to continue. That orderId is compared with
        // "wxwap" or "aliapp" to choose the channel.
        mReqStatusCostLimitCheck = true;
        PaymentSession session = getProvider();
        if (session != null) {
            session.setParams(orderParams);
            session.setOrderId(orderId);
        }
        toggleLoadingView();
        // The limit is checked against amountParams.name and the order's amount, not the payable
        // value.
        PayApi.getInstance().checkCostLimit(amountParams.name, orderParams.amount, new CostLimitCheckHandler(this));
    }

    /**
     * 处理-====== 消费限额验证
     *
     * @param result 请求结果
     */
    private void handleCostLimitCheck(WeakResultCallback.Result<CostLimitCheckResp> result) {
        // Clears the limit-check flag. If the check passes, the chosen create-order method sets
        // its own flag again right away.
        idleRequestStatus();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            notifyExceptionInfo(exceptionInfo);
        } else {
            CostLimitCheckInfo info = result.getEntity().data;
            PayContract.PayView v = getView();
            // A null view or null info returns early, and that skips result.clear().
            if (v == null || info == null) return;
            // Tips code 200 lets payment proceed. Any other code shows the server's tips content
            // in a dialog, and no order is created.
            if (info.getTipsCode() == 200) {
                PaymentSession provider = getProvider();
                if (provider == null) return;
                PayOrderParams orderParams = provider.getParams();
                // When the stored value is neither "wxwap" nor "aliapp", nothing else happens
                // after a passed check.
                if ("wxwap".equals(provider.getOrderId())) {
                    createWxPayOrder(orderParams);
                } else if ("aliapp".equals(provider.getOrderId())) {
                    createAliPayOrder(orderParams);
                }
            } else {
                showCostLimitWindow(v.hostActivity(), info.getTipsContent());
            }
        }

        result.clear();
    }

    /**
     * 弹消费提醒框
     *
     * @param activity 宿主Activity
     * @param content  限额弹框内容
     */
    private void showCostLimitWindow(Activity activity, String content) {
        // One-button dialog. The left button is hidden, and the confirm button only dismisses the
        // dialog. It can also be cancelled with back.
        final ImgoCommonDialog dialog = new ImgoCommonDialog(activity);
        dialog.setTitle("提示");
        dialog.setContent(content);
        dialog.setLeftButtonVisible(false);
        dialog.setCancelable(true);
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A valid DiscountParams sets the discount flag and sends the request. An invalid one returns
     * error -99992. The Bundle handed to DiscountCheckHandler is empty.
     */
    public void discountCheck(@NonNull DiscountParams orderParams) {
        if (orderParams.isValid()) {
            mReqStatusDiscountCheck = true;
            toggleLoadingView();
            Bundle bundle = new Bundle();
            PayApi.getInstance().checkDiscount(orderParams.uuid, orderParams.unionId, orderParams.loginAccount,
                    orderParams.nickname, orderParams.productId, orderParams.productName, orderParams.payable,
                    orderParams.amount, orderParams.serverId, orderParams.serverName, orderParams.roleId,
                    orderParams.roleName, orderParams.roleLevel, orderParams.ext, new DiscountCheckHandler(this, bundle));
        } else {
            idleRequestStatus();
            notifyExceptionInfo(new ImgoExceptionInfo(-99992));
        }
    }

    /**
     * 处理-====== 折扣验证
     *
     * @param result 请求结果
     */
    private void handleDiscountCheck(WeakResultCallback.Result<DiscountCheckResp> result) {
        // Clears the flags before anything else, so the loading view goes away even when the view
        // is gone.
        idleRequestStatus();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            notifyExceptionInfo(exceptionInfo);
        } else {
            DiscountCheckInfo info = result.getEntity().data;
            PayContract.PayView v = getView();
            if (v == null || info == null) return;
            // Passes the discount info to the view only when both the view and the data are
            // present.
            v.onRequestDiscountSuccess(info);
        }

        result.clear();
    }

    @MainThread
    private void toggleLoadingView() {
        PayContract.PayView v = getView();
        if (v != null) {
            boolean loading = (mReqStatusPayMode
                    || mReqStatusCreateWxPayOrder
                    || mReqStatusCreateAliPayOrder
                    || mReqStatusAliPay
                    || mReqStatusQueryWxH5PayResult
                    || mReqStatusDiscountCheck
                    || mReqStatusCostLimitCheck);

            v.toggleLoadingViewVisibility(loading);
        }
    }

    @MainThread
    private void idleRequestStatus() {
        mReqStatusPayMode = false;
        mReqStatusCreateWxPayOrder = false;
        mReqStatusCreateAliPayOrder = false;
        mReqStatusAliPay = false;
        mReqStatusQueryWxH5PayResult = false;
        mReqStatusDiscountCheck = false;
        mReqStatusCostLimitCheck = false;
        toggleLoadingView();
    }

    /**
     * 处理 获取 支付方式 列表请求结果
     *
     * @param result 请求结果
     */
    private void handleRequestPayMode(WeakResultCallback.Result<PayModeResp> result) {
        // Same order as the other handlers: clear the flags, check the result, then give data to
        // the view.
        idleRequestStatus();
        ImgoExceptionInfo exceptionInfo = checkResult(result, false);
        if (exceptionInfo != null) {
            notifyExceptionInfo(exceptionInfo);
        } else {
            // The pay-mode list is passed on as-is, without a null check.
            List<PayModeInfo> list = result.getEntity().data;
            PayContract.PayView v = getView();
            if (v == null) return;
            v.onRequestPayModeListSuccess(list);
        }

        result.clear();
    }

    @MainThread
    private void notifyExceptionInfo(@NonNull ImgoExceptionInfo exceptionInfo) {
        PayContract.PayView v = getView();
        if (v != null) {
            v.onExceptionInfo(exceptionInfo);
        }
    }

    /**
     * Logs the purchase with the snapshot fields and orderId. Any exception from the analytics
     * call is printed and swallowed, so reporting cannot break the payment flow.
     */
    private void reportPurchase(int way, boolean status, String message) {
        try {
            ImgoAnalysisManager.getInstance().purchase(uuid, unionId, orderId, way, productId, productName, "CNY", amount, serverId, serverName, roleId, roleName, roleLevel, status, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result string is null when the activity was gone before PayTask ran. It is parsed by
     * AliPayResult either way.
     */
    private void handleAliPay(String result) {
        idleRequestStatus();
        AliPayResult payResult = new AliPayResult(result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // The purchase is reported as a success only for status "9000". The status text, or a
        // fallback message, becomes the report message.
        reportPurchase(2, "9000".equals(resultStatus), StringUtils.filterString(resultStatus, "result status is empty or null"));
        // An empty status is sent to listeners as failure -99991 with the result info, and the
        // view is not finished.
        if (TextUtils.isEmpty(resultStatus)) {
            SdkEventProxy.getInstance().notifyPayFailure(-99991, resultInfo);
        } else {
            switch (resultStatus) {
                // On "9000" the SDK is told the payment succeeded, and the view gets
                // onAliPaySuccess instead of being finished.
                case "9000": {
                    SdkEventProxy.getInstance().notifyPaySuccess();
                    PayContract.PayView v = getView();
                    if (v != null) {
                        v.onAliPaySuccess();
                    }
                    break;
                }
                // "8000" raises the Alipay block event, and "6001" raises the cancel event. Both
                // finish the activity.
                case "8000": {
                    SdkEventProxy.getInstance().notifyAliPayBlock();
                    PayContract.PayView v = getView();
                    if (v != null) {
                        v.finishActivity();
                    }
                    break;
                }
                case "6001": {
                    SdkEventProxy.getInstance().notifyPayCancel();
                    PayContract.PayView v = getView();
                    if (v != null) {
                        v.finishActivity();
                    }
                    break;
                }
                case "6002":
                case "6004":
                case "4000":
                case "5000": {
                    // The status itself becomes the failure code. For example, "6002" becomes
                    // 6002, and -101 is used only if parsing fails.
                    SdkEventProxy.getInstance().notifyPayFailure(NumericUtil.parseInt(resultStatus, -101), resultInfo);
                    PayContract.PayView v = getView();
                    if (v != null) {
                        v.finishActivity();
                    }
                    break;
                }
                // Any other status finishes the activity without sending an SDK pay event.
                default: {
                    PayContract.PayView v = getView();
                    if (v != null) {
                        v.finishActivity();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 支付宝手机支付
     * 在子线程中执行
     */
    private class AliPayRunnable implements Runnable {
        /**
         * A weak reference lets the activity be collected while the payment thread is running.
         */
        private WeakReference<Activity> activityRef;
        private String orderInfo;

        AliPayRunnable(Activity activity, String url) {
            activityRef = new WeakReference<>(activity);
            orderInfo = url;
        }

        @Override
        public void run() {
            String result = null;
            // If the activity has been collected, no payment is started, but a null result is
            // still sent so that handleAliPay clears the loading view.
            if (activityRef != null && activityRef.get() != null) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activityRef.get());
                // 调用支付接口，获取返回结果
                result = alipay.pay(orderInfo, true);
            }

            // 支付结果
            Message msg = Message.obtain();
            // Posts the result back with HANDLE_MSG_ALI_PAY, and onHandleMessage passes it to
            // handleAliPay.
            msg.what = HANDLE_MSG_ALI_PAY;
            msg.obj = result;
            sendMessage(msg);
        }
    }
}
