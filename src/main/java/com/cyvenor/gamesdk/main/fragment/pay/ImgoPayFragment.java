/*
 * Shows a pay screen for one purchase, read from the "payment_info" fragment argument, and turns a
 * tap on a pay mode into an order request to the host activity's presenter. onInitializeUI fills
 * the labels and wires the listeners. onInitializeData then asks the presenter for the pay mode
 * list and, when the payable is non-zero, for usable coupons. The presenter answers through the
 * PayRequestListener callbacks: the mode list fills mPayModeView, and a non-empty coupon list
 * opens the coupon picker, whose choice comes back in onActivityResult as mSelectedCoupon. On a
 * mode tap, useCoupon applies that coupon to a copy of the payment info before the order params
 * are built.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.main.activity.pay.ImgoOnPayCouponsActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.params.AmountParams;
import com.cyvenor.gamesdk.main.params.ItemParams;
import com.cyvenor.gamesdk.main.params.PayOrderParams;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.thirdparty.pay.PayModeUI;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives presenter results as a PayContract.PayRequestListener, and shows presenter errors as
 * toasts through onExceptionInfo.
 */
public class ImgoPayFragment extends ImgoPayFragmentBase implements PayContract.PayRequestListener {

    public static final String TAG = "ImgoPayFragment";

    private ImgoGameSDKBar mBackBar;
    private TextView mCurrentAccountTv;
    private TextView mProductNameTv;
    private TextView mTotalPriceTv;

    private PayModeUI.ImgoPayModeView mPayModeView;

    private TextView mRealPriceTv;

    /**
     * Null until onInitializeUI reads it from the arguments, and it stays null if that argument is
     * absent; each later use checks it first, and its payable is the base that the coupon math
     * subtracts from.
     */
    @Nullable
    private ImgoPaymentInfo mImgoPaymentInfo;

    /**
     * Holds the last list from onRequestCouponsSuccess, replaced on each answer, and is handed to
     * the picker together with the current selection.
     */
    private ArrayList<CouponsEntity> mCouponsEntities;
    /**
     * Null until the picker returns a coupon; once set, it drives both the shown real price and
     * the order built through useCoupon.
     */
    private CouponsEntity mSelectedCoupon;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_pay";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 and RESULT_OK is taken; a cancelled picker or an
        // extra without a coupon leaves the previous selection and price as they were.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CouponsEntity entity = data.getParcelableExtra("out_selected_coupons");
                if (entity != null) {
                    mSelectedCoupon = entity;
                    actualAmount(mSelectedCoupon);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the mode view means a pay mode list that arrives after destruction
        // falls through the null check in onRequestPayModeListSuccess.
        if (mPayModeView != null) {
            mPayModeView.destroy();
            mPayModeView = null;
        }
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo exceptionInfo) {
        super.onExceptionInfo(exceptionInfo);
        // A null error still reaches the base but shows no toast.
        if (exceptionInfo != null) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {

        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_pay_titleBar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_pay_center_title"));
        // Component 1 is hidden and component 2 shown; only clicks on component 2 are acted on,
        // reporting a pay cancel to the SDK event proxy before the host activity finishes.
        mBackBar.setComponentVisible(1, false);
        mBackBar.setComponentVisible(2, true);
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int componentId) {
                if (componentId == 2) {
                    SdkEventProxy.getInstance().notifyPayCancel();
                    getActivity().finish();
                }
            }
        });

        mCurrentAccountTv = (TextView) findViewByName("tv_pay_currentAccount");
        mProductNameTv = (TextView) findViewByName("tv_pay_produceName");
        mTotalPriceTv = (TextView) findViewByName("tv_pay_totalPrice");
        mPayModeView = (PayModeUI.ImgoPayModeView) findViewByName("ipml_pay_payModeList");
        mRealPriceTv = (TextView) findViewByName("tv_pay_realPrice");

        if (getArguments() != null) {
            mImgoPaymentInfo = getArguments().getParcelable("payment_info");

            if (mImgoPaymentInfo != null) {
                // Prices are fen values; the real price starts at the info's amount and the total
                // at its payable, until a coupon pick rewrites the real price through
                // actualAmount.
                mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getAmount()) + "元");
                mProductNameTv.setText(mImgoPaymentInfo.getProductName());
                mTotalPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable()) + "元");

                // An empty login account in the info falls back to the account cached for the
                // signed-in user.
                String currentAccount = TextUtils.isEmpty(mImgoPaymentInfo.getLoginAccount())
                        ? UserInfoCache.getInstance().getAccount()
                        : mImgoPaymentInfo.getLoginAccount();

                mCurrentAccountTv.setText(String.format("当前账号：%s", currentAccount));
            }
        }

        mPayModeView.setOnModeClickedListener(new PayModeUI.OnModeClickedListener() {
            @Override
            public void onClicked(String type) {
                // A tap is dropped silently when there is no pay host, no payment info or no
                // logged-in user; only the last case is logged.
                ImgoPayPresenter currentPresenter = getHostPresenter();
                if (currentPresenter == null) {
                    return;
                }

                if (mImgoPaymentInfo == null) {
                    return;
                }

                if (!UserInfoCache.getInstance().isLoggedIn()) {
                    Log.e(TAG, "未登录无法创建订单");
                    return;
                }

                String uuid = UserInfoCache.getInstance().getUuid();

                //创建订单
                PayOrderParams params = new PayOrderParams();
                // mImgoPaymentInfo is known to be non-null here, so useCoupon returns an object;
                // with a coupon picked, its amount is payable minus the coupon's remit, for
                // example 1000 minus 200 gives 800, and its coupon id is set.
                ImgoPaymentInfo paymentInfo = useCoupon(mImgoPaymentInfo);
                // An empty union id in the payment info is replaced by the cached one, the same
                // rule used for the coupon request.
                params.unionId = (TextUtils.isEmpty(paymentInfo.getUnionId()) ?
                        UserInfoCache.getInstance().getUnionId() : paymentInfo.getUnionId());
                params.loginAccount = paymentInfo.getLoginAccount();
                params.nickname = paymentInfo.getNickname();
                params.serverId = paymentInfo.getServerId();
                params.serverName = paymentInfo.getServerName();
                params.productId = paymentInfo.getProductId();
                params.productName = paymentInfo.getProductName();
                params.ext = paymentInfo.getExt();
                params.couponId = paymentInfo.getCouponId();
                params.payable = paymentInfo.getPayable();
                params.amount = paymentInfo.getAmount();
                params.uuid = uuid;
                params.roleId = paymentInfo.getRoleId();
                params.roleName = paymentInfo.getRoleName();
                params.roleLevel = paymentInfo.getRoleLevel();
                params.roleVIPLevel = paymentInfo.getRoleVIPLevel();
                params.roleGuildName = paymentInfo.getRoleGuildName();
                params.roleBalance = paymentInfo.getRoleBalance();
                params.roleBattlePower = paymentInfo.getRoleBattlePower();

                AmountParams amountParams = new AmountParams();
                amountParams.name = uuid;
                amountParams.amount = paymentInfo.getAmount();

                // The presenter receives the tapped mode type, the uuid with the post-coupon
                // amount, and the full order params in one costLimitCheck call; nothing is sent
                // from this fragment directly.
                currentPresenter.costLimitCheck(type, amountParams, params);
            }
        });
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        ImgoPayPresenter presenter = getHostPresenter();

        // Nothing is requested while there is no pay host or checkNetwork fails; mImgoPaymentInfo
        // is only set by onInitializeUI, so a coupon request needs that step to have found the
        // argument.
        if (presenter != null && checkNetwork()) {
            presenter.requestPayModeList();
            // Usable coupons are asked for the payable amount; the picker opens when there are any.
            if (mImgoPaymentInfo != null && mImgoPaymentInfo.getPayable() != 0) {
                // The union id, with the same cached fallback, goes in as the label, and the
                // payable in fen goes in as the weight.
                ItemParams params = new ItemParams();
                params.label = TextUtils.isEmpty(mImgoPaymentInfo.getUnionId()) ?
                        UserInfoCache.getInstance().getUnionId() : mImgoPaymentInfo.getUnionId();
                params.weight = mImgoPaymentInfo.getPayable();
                presenter.requestUsableCoupons(params);
            }
        }
    }

    /**
     * Returns null only for a null input. The setters act on the object createCopy returns, and
     * the amount is always derived from the given info's payable, so picking a new coupon replaces
     * the earlier discount rather than stacking on it.
     */
    private ImgoPaymentInfo useCoupon(ImgoPaymentInfo paymentInfo) {
        ImgoPaymentInfo paymentInfo2 = null;
        if (paymentInfo != null) {
            paymentInfo2 = paymentInfo.createCopy(paymentInfo);
            if (mSelectedCoupon != null) {
                paymentInfo2.setPayable(paymentInfo.getPayable());
                paymentInfo2.setAmount(paymentInfo.getPayable() - mSelectedCoupon.getAmountRemit());
                paymentInfo2.setCouponId(mSelectedCoupon.getCouponId());
            }
        }
        return paymentInfo2;
    }

    /**
     * Shows payable minus the coupon's remit as the real price; 1000 fen with a 200 remit displays
     * the converted 800 followed by 元. A remit above the payable yields a negative figure, since
     * nothing clamps it. Returns early before the views exist or without payment info.
     */
    private synchronized void actualAmount(CouponsEntity entity) {
        if (entity == null || mRealPriceTv == null || mImgoPaymentInfo == null) {
            return;
        }
        int amountRemit = entity.getAmountRemit();
        String actualAmountFen = StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable() - amountRemit);
        mRealPriceTv.setText(actualAmountFen + "元");
    }

    @Override
    public void onRequestCouponsSuccess(@Nullable ArrayList<CouponsEntity> couponsInfo) {
        mCouponsEntities = couponsInfo;
        // The picker opens only for a non-null, non-empty list and is given the current selection;
        // an empty answer opens nothing and leaves any earlier pick in place.
        if (mCouponsEntities != null && !mCouponsEntities.isEmpty()) {
            ImgoOnPayCouponsActivity.open(this, mSelectedCoupon, mCouponsEntities);
        }
    }

    /**
     * Discount answers are not used on this screen.
     */
    @Override
    public void onRequestDiscountSuccess(@Nullable DiscountCheckInfo discountInfo) {
    }

    @Override
    public void onRequestPayModeListSuccess(List<PayModeInfo> payModeList) {
        LogUtil.e(TAG, "onRequestPayModeListSuccess : " + payModeList);
        if (mPayModeView != null) {
            LogUtil.e(TAG, "mPayModeView != null" + payModeList);
            // A null list gives zero columns, otherwise one column per mode, and the list itself
            // is passed on unchanged, null included.
            mPayModeView.setColumnNum(payModeList == null ? 0 : payModeList.size());
            mPayModeView.setModeList(payModeList);
        }
    }

}
