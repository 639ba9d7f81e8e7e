/*
 * Shows one gift's details in a dialog-styled screen and lets the user redeem it with points. The
 * gift id comes from the launching intent. onInitializeData builds the presenter and requests the
 * detail, and the success callback fills the views, stores the gift type and decides whether the
 * redeem button is enabled. A click is routed by that stored type: gifts of type "SW" open the
 * address screen for a result, and all others call the presenter and show the returned code in a
 * dialog. After either redemption succeeds, the screen sets RESULT_OK and requests the detail
 * again so the point totals refresh.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ActivityStack;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ExchangeVirtualPresentsInfo;
import com.cyvenor.gamesdk.entity.PresentsDetailInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.PresentsDetailContract;
import com.cyvenor.gamesdk.main.params.PeriodParams;
import com.cyvenor.gamesdk.main.params.RangeParams;
import com.cyvenor.gamesdk.main.presenter.PresentsPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.Locale;

/**
 * ************************************************
 * Description  : 礼品详情
 * ************************************************
 */
public class ImgoPresentsDetailActivity extends BaseDialogActivity implements PresentsDetailContract {
    /**
     * Request code that ties the address-screen result in onActivityResult back to the "SW"
     * redemption flow.
     */
    private static final int REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS = 99;
    private PresentsPresenter mPresenter;
    private ImgoGameSDKBar mTitleBar;
    private View mBottomLineView;
    private View mBottomViewContainer;
    private ImageView mIconIv;
    private TextView mGiftNameTv;
    private TextView mCostTv;
    private TextView mProductIntroTv;
    private TextView mCoinTv;
    private TextView mExchangeTv;
    private View mLoadingFrame;
    /**
     * When true, the redeem bar and its divider are hidden, so the page is view-only. It must be
     * set from the intent before onInitializeUI reads it.
     */
    private boolean mHideBottomView = false;
    private String mPresentsId;
    /**
     * Gift type from the last successful detail response. It stays null until then, and the click
     * listener ignores clicks while it is empty.
     */
    private String mCurrentPresentsType;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_gift_detail";
    }

    @Override
    protected void getArgFromIntent(@NonNull Intent intent, @Nullable Bundle savedState) {
        // A missing extra leaves the id null, and that null is sent as-is in both the detail and
        // the exchange requests.
        mPresentsId = intent.getStringExtra("presentsId");
        mHideBottomView = intent.getBooleanExtra("hideBottomView", false);
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mTitleBar = (ImgoGameSDKBar) findViewByName("id_igsb_gift_detail_title_bar");
        mTitleBar.setTitle("礼品详情");
        mTitleBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                // Component 1 closes only this screen, component 2 finishes every activity held by
                // ActivityStack, and any other value is ignored.
                switch (which) {
                    case 1:
                        onBackPressed();
                        break;

                    case 2:
                        ActivityStack.getInstance().finishAll();
                        break;

                    default:
                }
            }
        });

        mBottomLineView = findViewByName("bottom_line_view");
        mBottomViewContainer = findViewByName("bottom_layout_container");

        // Both branches set visibility explicitly, so the result does not depend on the layout's
        // default.
        if (mHideBottomView) {
            mBottomLineView.setVisibility(View.GONE);
            mBottomViewContainer.setVisibility(View.GONE);
        } else {
            mBottomViewContainer.setVisibility(View.VISIBLE);
            mBottomLineView.setVisibility(View.VISIBLE);
        }

        mIconIv = (ImageView) findViewByName("iv_gift_detail_icon");
        mGiftNameTv = (TextView) findViewByName("tv_gift_detail_name");
        mCostTv = (TextView) findViewByName("tv_gift_detail_cost");
        mProductIntroTv = (TextView) findViewByName("tv_gift_detail_product_intro");
        mCoinTv = (TextView) findViewByName("tv_gift_detail_my_coin");
        mExchangeTv = (TextView) findViewByName("tv_gift_detail_exchange");
        mLoadingFrame = findViewByName("loading_frame");
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The presenter must exist before the first request, because _requestPresentsInfo does
        // nothing while it is null.
        mPresenter = new PresentsPresenter(null, this);
        _requestPresentsInfo();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // A null info or code -99992 shows nothing; every other error shows its message as a short
        // toast.
        if (info != null && info.getCode() != -99992) {
            ToastUtil.showToastShort(info.getMessage());
        }
    }

    @Nullable
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        if (mLoadingFrame != null) {
            mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    public PresentsPresenter getPresenter() {
        return mPresenter;
    }

    @NetworkCheck
    private void _requestPresentsInfo() {
        if (mPresenter != null) {
            PeriodParams periodParams = new PeriodParams();
            // The request carries the gift id from the intent and the union id cached in
            // UserInfoCache.
            periodParams.presentsId = mPresentsId;
            periodParams.unionId = UserInfoCache.getInstance().getUnionId();
            mPresenter.requestPresentsDetail(periodParams);
        }
    }

    @Override
    public void onRequestPresentsInfoSuccess(@NonNull PresentsDetailInfo info) {
        // If the response has no gift, no view is updated and mCurrentPresentsType keeps its
        // earlier value.
        PresentsInfo giftInfo = info.getGift();
        if (giftInfo != null) {
            mCurrentPresentsType = giftInfo.getType();
            if (mIconIv != null) {
                ImageLoader.loadImageWithoutPrefix(this, mIconIv, giftInfo.getIcon());
            }

            if (mGiftNameTv != null) {
                mGiftNameTv.setText(giftInfo.getName());
            }

            if (mCostTv != null) {
                // Locale.US keeps %d in ASCII digits whatever the device locale is.
                mCostTv.setText(String.format(Locale.US, "所需积分：%d", giftInfo.getIntegral()));
            }

            if (mProductIntroTv != null) {
                mProductIntroTv.setText(giftInfo.getIntro());
            }

            int ownIntegral = info.getIntegral();
            int costIntegral = giftInfo.getIntegral();
            if (mCoinTv != null) {
                mCoinTv.setText(String.format(Locale.US, "我的积分：%d", ownIntegral));
            }

            if (mExchangeTv != null) {
                // The button is enabled only when own points cover the cost. For example, owning
                // 500 for a cost of 300 enables it with 确认兑换, while owning 200 disables it with
                // 积分不足, and a disabled view receives no clicks.
                if (ownIntegral >= costIntegral) {
                    mExchangeTv.setEnabled(true);
                    mExchangeTv.setText("确认兑换");
                } else {
                    mExchangeTv.setEnabled(false);
                    mExchangeTv.setText("积分不足");
                }
                // This is the same listener instance on every refresh, so clicks are never handled
                // twice.
                mExchangeTv.setOnClickListener(mExchangeClickListener);
            }
        }
    }

    private View.OnClickListener mExchangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 兑换,实物奖品为SW，其他类型的奖品 积分为兑换后的返回礼包码
            if (!TextUtils.isEmpty(mCurrentPresentsType)) {
                // The match is exact and case-sensitive, so any other non-empty type, including
                // unknown ones, takes the virtual path.
                if (TextUtils.equals("SW", mCurrentPresentsType)) {
                    _exchangeEntityPresents();
                } else {
                    _exchangeVirtualPresents();
                }
            }
        }
    };

    /**
     * 兑换实物礼品
     */
    private void _exchangeEntityPresents() {
        // Opens the address screen in exchange mode with this gift's id. That screen reports
        // completion only through its result code.
        Intent intent = new Intent(ImgoPresentsDetailActivity.this, ImgoAddressManageActivity.class);
        intent.putExtra("presentsId", mPresentsId);
        intent.putExtra("showForExchange", true);
        startActivityForResult(intent, REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other code leaves the page unchanged. On success, RESULT_OK is passed on
        // to this screen's caller and the detail is reloaded so own points and the button state
        // reflect the spend.
        if (requestCode == REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            _requestPresentsInfo();
        }
    }

    @NetworkCheck
    private void _exchangeVirtualPresents() {
        if (mPresenter != null) {
            RangeParams params = new RangeParams();
            params.presentsId = mPresentsId;
            params.unionId = UserInfoCache.getInstance().getUnionId();
            mPresenter.exchangePresents(params);
        }
    }

    @Override
    public void onExchangeVirtualPresentsSuccess(@NonNull ExchangeVirtualPresentsInfo info) {
        // Held final so the copy button's listener can use it after this method returns.
        final String code = info.getGiftCode();

        final ImgoCommonDialog dialog = new ImgoCommonDialog(this);
        dialog.setTitle("兑换成功");
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("<font color=\"#403f3f\">礼包码：</font>")
                      .append("<font color=\"#f06000\">")
                      .append(code)
                      .append("</font>")
                      .append("<br>使用方法：进入游戏兑换礼包输入礼包码即可");
        // Html.fromHtml renders the two font colours and the line break; the code is placed
        // between the font tags as received.
        dialog.setContent(Html.fromHtml(contentBuilder.toString()));
        dialog.setLeftButtonVisible(false);
        dialog.setCancelable(true);
        // The copy button dismisses the dialog first, which fires the dismiss listener below, and
        // then copies the code.
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_copy"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterfaceHelper.dismiss(dialog);
                putTextIntoClip(code);
            }
        });
        // This runs on any dismissal, whether from the copy button, back, or an outside touch (the
        // dialog is cancelable). The result is set and the detail reloaded however the dialog
        // closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                _requestPresentsInfo();
            }
        });

        // Showing a dialog on a finishing activity would fail because its window is going away. In
        // that case no dialog appears, and the dismiss listener never runs, so no refresh follows.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 复制礼包码到剪贴板
     */
    private void putTextIntoClip(String text) {
        // Uses the application-level service lookup rather than this activity's context.
        // "GiftCode" is only the clip's label; the copied content is the text passed in.
        ClipboardManager cmb = (ClipboardManager) ImgoGameApplicationWrapper.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("GiftCode", text);
        cmb.setPrimaryClip(clipData);

        ToastUtil.showToastShort("礼包码已经复制到剪贴板");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the screen is destroyed before onInitializeData
        // created the presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
