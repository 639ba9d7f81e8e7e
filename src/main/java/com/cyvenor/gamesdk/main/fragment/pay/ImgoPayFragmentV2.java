/*
 * Shows a pay screen with two fixed pay rows and a discount line, and turns the pay button into an
 * order request to the host activity's presenter. onInitializeUI reads the "payment_info"
 * argument, fills the prices and preselects OneWechat. onInitializeData then asks the presenter
 * for the pay mode list and, for a non-zero payable, runs a discount check. The presenter answers
 * through PayRequestListener: the discount answer sets the struck total, the discount line and the
 * amount to pay, and the mode list decides which rows are visible. On the button, mCurrentPayType
 * picks "wxwap" or "aliapp" for costLimitCheck, with params built from a coupon-adjusted copy.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.params.AmountParams;
import com.cyvenor.gamesdk.main.params.DiscountParams;
import com.cyvenor.gamesdk.main.params.PayOrderParams;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.ArrayList;
import java.util.List;

public class ImgoPayFragmentV2 extends ImgoPayFragmentBase implements PayContract.PayRequestListener {

    public static final String TAG = "ImgoPayFragmentV2";

    private ImgoGameSDKBar mBackBar;
    private TextView mProductNameTv; // 商品名称
    private TextView mTotalPriceTv;  // 总额
    private TextView mDiscountTv; // 优惠
    private TextView mDiscountNotAvailableTv;

    private TextView mRealPriceTv;   // 需支付

    private RelativeLayout mDiscountRl;

    /**
     * Null until onInitializeUI reads the argument; each handler returns early while it is null,
     * and both the discount check and the order params read from it.
     */
    @Nullable
    private ImgoPaymentInfo mImgoPaymentInfo;

    private ArrayList<CouponsEntity> mCouponsEntities;
    /**
     * Only onActivityResult sets this; useCoupon and actualAmount apply it when it is present.
     */
    private CouponsEntity mSelectedCoupon;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_pay_v2";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same handling as a coupon result: request code 100 with RESULT_OK and a coupon in the
        // extra; anything else leaves the selection unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                CouponsEntity entity = data.getParcelableExtra("out_selected_coupons");
                if (entity != null) {
                    mSelectedCoupon = entity;
                    this.actualAmount(mSelectedCoupon);
                }
            }
        }
    }

    /**
     * The rows the user can pick; their ordinals index mPayTypeArray.
     */
    private enum PayTypeIndex {
        OneWechat,
        TwoAli
    }

    /**
     * Starts at OneWechat and is changed only through selectPayType, which also sets the radio
     * buttons to match.
     */
    public PayTypeIndex mCurrentPayType = PayTypeIndex.OneWechat;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onExceptionInfo(@Nullable ImgoExceptionInfo exceptionInfo) {
        super.onExceptionInfo(exceptionInfo);
        if (exceptionInfo != null) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {

        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_pay_titleBar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_pay_center_title"));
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

        mProductNameTv = (TextView) findViewByName("tv_pay_produceName");
        mTotalPriceTv = (TextView) findViewByName("tv_pay_totalPrice");
        // setFlags replaces the paint's flags with strike-through plus anti-alias, so the total
        // reads as a crossed-out original price whenever onRequestDiscountSuccess shows it; until
        // then it stays hidden, as does the discount row.
        mTotalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTotalPriceTv.setVisibility(View.GONE);
        mRealPriceTv = (TextView) findViewByName("tv_pay_realPrice");
        mDiscountRl = (RelativeLayout) findViewByName("rl_discount");
        mDiscountTv = (TextView) findViewByName("tv_discount");
        mDiscountNotAvailableTv = (TextView) findViewByName("tv_discount_not_available");
        mDiscountRl.setVisibility(View.GONE);

        if (getArguments() != null) {
            mImgoPaymentInfo = getArguments().getParcelable("payment_info");

            if (mImgoPaymentInfo != null) {
                // All prices are fen values; the amount label is written first and then
                // overwritten with the payable, so before a discount answer the amount to pay
                // equals the full price.
                mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getAmount()));
                mProductNameTv.setText(mImgoPaymentInfo.getProductName());
                mTotalPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable()));
                mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable()));
            }
        }

        // Selection has to come after the views exist, because it looks up the radio buttons by
        // name; the row clicks below only change the selection, and nothing is sent until the pay
        // button is pressed.
        selectPayType(PayTypeIndex.OneWechat);

        findViewByName("rl_wxpay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(PayTypeIndex.OneWechat);
            }
        });

        findViewByName("rl_alipay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(PayTypeIndex.TwoAli);
            }
        });

        findViewByName("btn_payment").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing without a pay host, without payment info, or for a user
                // who is not logged in; only the last case is logged.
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
                // mImgoPaymentInfo is non-null here, so the copy is too; with a coupon chosen, the
                // amount becomes payable minus the remit, for example 1000 minus 200 is 800.
                ImgoPaymentInfo paymentInfo = useCoupon(mImgoPaymentInfo);
                params.unionId = (TextUtils.isEmpty(paymentInfo.getUnionId()) ? UserInfoCache.getInstance().getUnionId() : paymentInfo.getUnionId());
                params.loginAccount = paymentInfo.getLoginAccount(); // 当前登录账号
                params.nickname = paymentInfo.getNickname(); // 昵称
                params.serverId = paymentInfo.getServerId(); // 区服id
                params.serverName = paymentInfo.getServerName(); // 区服名
                params.productId = paymentInfo.getProductId(); // 商品id
                params.productName = paymentInfo.getProductName(); // 商品名
                params.ext = paymentInfo.getExt(); // 额外参数
                params.couponId = paymentInfo.getCouponId(); // 优惠券id
                params.payable = paymentInfo.getPayable(); // 默认原价
                params.amount = paymentInfo.getAmount(); // 实际支付价
                params.uuid = uuid;
                params.roleId = paymentInfo.getRoleId(); // 游戏内的角色id
                params.roleName = paymentInfo.getRoleName(); // 游戏内的角色昵称
                params.roleLevel = paymentInfo.getRoleLevel(); // 游戏内角色的等级
                params.roleVIPLevel = paymentInfo.getRoleVIPLevel(); // 游戏内角色的vip等级
                params.roleGuildName = paymentInfo.getRoleGuildName(); // 游戏内角色的公会名称
                params.roleBalance = paymentInfo.getRoleBalance(); // 游戏内角色的游戏币余额
                params.roleBattlePower = paymentInfo.getRoleBattlePower(); // 游戏内角色的战力

                AmountParams amountParams = new AmountParams();
                amountParams.name = uuid;
                amountParams.amount = paymentInfo.getAmount();

                // The selected row maps to the mode type string sent to costLimitCheck, the same
                // strings onRequestPayModeListSuccess looks for; the amount check uses the uuid
                // and the post-coupon amount.
                switch (mCurrentPayType) {
                    case OneWechat:
                        currentPresenter.costLimitCheck("wxwap", amountParams, params);
                        break;
                    case TwoAli:
                        currentPresenter.costLimitCheck("aliapp", amountParams, params);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Maps each PayTypeIndex ordinal to a case number used by selectPayType: OneWechat to 1 and
     * TwoAli to 2, filled once by the static block below.
     */
    public static final int[] mPayTypeArray = new int[PayTypeIndex.values().length];

    static {
        mPayTypeArray[PayTypeIndex.OneWechat.ordinal()] = 1;
        mPayTypeArray[PayTypeIndex.TwoAli.ordinal()] = 2;
    }

    /**
     * Clears both radio buttons first so at most one stays checked, checks the one for the given
     * type, then records the type; mCurrentPayType is set even when the mapped number matches no
     * case.
     */
    public final void selectPayType(PayTypeIndex payTypeIndex) {
        resetPayTypes();
        switch (mPayTypeArray[payTypeIndex.ordinal()]) {
            case 1:
                RadioButton wxRb = (RadioButton) findViewByName("rb_wxpay");
                wxRb.setChecked(true);
                break;
            case 2:
                RadioButton alRb = (RadioButton) findViewByName("rb_alipay");
                alRb.setChecked(true);
                break;
            default:
                break;
        }
        mCurrentPayType = payTypeIndex;
    }

    /**
     * Unchecks both radio buttons, looking each one up by name on every call.
     */
    private final void resetPayTypes() {
        RadioButton rb = (RadioButton) findViewByName("rb_wxpay");
        rb.setChecked(false);
        RadioButton rb2 = (RadioButton) findViewByName("rb_alipay");
        rb2.setChecked(false);
    }

    /**
     * Returns null only for a null input. The result's amount is always derived from the given
     * payable minus the selected coupon's remit, so a later pick replaces the earlier one instead
     * of stacking; without a coupon, the copy is returned as createCopy made it.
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
     * Writes payable minus remit, converted and with 元 appended, for example 1000 and 200 give the
     * converted 800; unlike the other price labels on this screen, this one carries the unit.
     * Returns early without a coupon, a view or payment info.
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
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        ImgoPayPresenter presenter = getHostPresenter();
        // Requests are made only when there is a pay host and checkNetwork passes; a zero payable
        // skips the discount check, which leaves the discount row hidden.
        if (presenter != null && checkNetwork()) {
            presenter.requestPayModeList();
            if (mImgoPaymentInfo != null && mImgoPaymentInfo.getPayable() != 0) {
                // The discount check carries the same buyer, server, product and role fields as an
                // order, with unionId falling back to the cached value and amount set equal to
                // payable, so no coupon is taken off at this point.
                DiscountParams params = new DiscountParams();
                String uuid = UserInfoCache.getInstance().getUuid();

                params.unionId = (TextUtils.isEmpty(mImgoPaymentInfo.getUnionId()) ?
                        UserInfoCache.getInstance().getUnionId() : mImgoPaymentInfo.getUnionId());
                params.loginAccount = mImgoPaymentInfo.getLoginAccount();
                params.nickname = mImgoPaymentInfo.getNickname();
                params.serverId = mImgoPaymentInfo.getServerId();
                params.serverName = mImgoPaymentInfo.getServerName();
                params.productId = mImgoPaymentInfo.getProductId();
                params.productName = mImgoPaymentInfo.getProductName();
                params.ext = mImgoPaymentInfo.getExt();
                params.payable = mImgoPaymentInfo.getPayable();
                params.amount = params.payable;
                params.uuid = uuid;
                params.roleId = mImgoPaymentInfo.getRoleId();
                params.roleName = mImgoPaymentInfo.getRoleName();
                params.roleLevel = mImgoPaymentInfo.getRoleLevel();
                params.roleVIPLevel = mImgoPaymentInfo.getRoleVIPLevel();
                params.roleGuildName = mImgoPaymentInfo.getRoleGuildName();
                params.roleBalance = mImgoPaymentInfo.getRoleBalance();
                params.roleBattlePower = mImgoPaymentInfo.getRoleBattlePower();

                presenter.discountCheck(params);
            }
        }
    }

    /**
     * Coupon lists are not used on this screen, and no coupon picker is opened from here.
     */
    @Override
    public void onRequestCouponsSuccess(@Nullable ArrayList<CouponsEntity> couponsInfo) {
    }

    @Override
    public void onRequestDiscountSuccess(@Nullable DiscountCheckInfo discountInfo) {
        // The total is hidden first, so it shows only when a branch below makes it visible; a null
        // answer changes nothing else.
        mTotalPriceTv.setVisibility(View.GONE);
        if (discountInfo != null) {
            // A non-zero discount flag shows the discount row; a vip value of at least 1 decides
            // whether the discount applies.
            boolean hasDiscount = discountInfo.getDiscount() != 0;
            boolean isVip = discountInfo.getVip() >= 1;
            int amountFen = discountInfo.getAmount();
            int discountFen = discountInfo.getDiscountAmount();

            mTotalPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(amountFen));

            if (hasDiscount) {
                mDiscountTv.setText("-" + StringUtils.convertFenToYuanAnd2Decimal(discountFen));
                mDiscountRl.setVisibility(View.VISIBLE);
                if (isVip) {
                    // With the discount applied, the amount to pay is amount minus discount
                    // amount, for example 1000 minus 150 fen gives 850, and the struck-through
                    // total shows the 1000.
                    mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(amountFen - discountFen));
                    mTotalPriceTv.setVisibility(View.VISIBLE);
                    int blackColorId = ResourceIds.getColorId("imgo_game_sdk_black");
                    int blackColor = ImgoGameApplicationWrapper.getResources().getColor(blackColorId);
                    mDiscountTv.setTextColor(blackColor);
                    mDiscountNotAvailableTv.setVisibility(View.GONE);
                } else {
                    // Without vip, the discount is shown grayed out with the not-available note,
                    // and the amount to pay stays the full amount.
                    mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(amountFen));
                    mTotalPriceTv.setVisibility(View.GONE);
                    int grayColorId = ResourceIds.getColorId("imgo_game_sdk_color_999999");
                    int grayColor = ImgoGameApplicationWrapper.getResources().getColor(grayColorId);
                    mDiscountTv.setTextColor(grayColor);
                    mDiscountNotAvailableTv.setVisibility(View.VISIBLE);
                }
            } else {
                // No discount hides both the discount row and the total.
                mTotalPriceTv.setVisibility(View.GONE);
                mDiscountRl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPayModeListSuccess(List<PayModeInfo> payModeList) {
        LogUtil.e(TAG, "onRequestPayModeListSuccess : " + payModeList);
        // Scans the modes for the two type strings, skipping null entries and null types; any
        // other type is ignored.
        boolean hasWxPay = false;
        boolean hasAliPay = false;
        int count = payModeList.size();
        for (int i = 0; i < count; i++) {
            PayModeInfo payModeInfo = payModeList.get(i);
            if (payModeInfo != null) {
                String type = payModeInfo.getType();
                if (type != null) {
                    switch (type) {
                        case "wxwap":
                            hasWxPay = true;
                            break;
                        case "aliapp":
                            hasAliPay = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // After the scan, rl_wxpay is set visible when no "wxwap" entry was found, and rl_alipay
        // is hidden when no "aliapp" entry was found; a type that was found leaves its row as it
        // was.
        if (!hasWxPay) {
            View wxRl = findViewByName("rl_wxpay");
            wxRl.setVisibility(View.VISIBLE);
        }
        if (!hasAliPay) {
            View aliRl = findViewByName("rl_alipay");
            aliRl.setVisibility(View.GONE);
        }
    }

}
