/*
 * Lets the user pick one voucher from a list handed in by the caller and hands the choice back as
 * an activity result. Either open() overload puts the list and the current choice into the intent
 * and starts this screen with REQUEST_CODE. onInitializeData appends a "no voucher" entry and
 * flags the entry whose id matches the incoming choice, and onItemClick moves that flag as the
 * user taps. A confirm tap goes through a fast-click filter before confirmAndFinish returns
 * mSelectedCoupon with RESULT_OK, while the title-bar buttons leave through onBackPressed without
 * setting a result.
 */
package com.cyvenor.gamesdk.main.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.aspectJ.FastClickAspect;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.OnPayCouponsAdapter;
import com.cyvenor.gamesdk.util.FastClickChecker;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class ImgoOnPayCouponsActivity extends BaseDialogActivity implements View.OnClickListener, OnPayCouponsAdapter.OnItemClickListener {
    /**
     * Intent key for the coupon list, written only by the open() overloads and read only in
     * onInitializeData.
     */
    private static final String KEY_COUPONS_LIST = "coupons_list";
    /**
     * Id of the synthetic entry appended in onInitializeData, so a caller can compare the returned
     * coupon's id with this value to tell that the user chose no voucher.
     */
    public static final String NO_SELECTED_COUPONS_ID = "no_selected_coupons_id";
    public static final String NO_SELECTED_COUPONS_NAME = "不使用代金券";
    /**
     * Same key carries the incoming selection and the outgoing result, so a caller can pass back
     * what it last received.
     */
    public static final String KEY_SELECTED_COUPONS = "out_selected_coupons";
    /**
     * Request code used by both open() overloads; callers match it in their onActivityResult.
     */
    public static final int REQUEST_CODE = 100;

    private ImgoGameSDKBar mBar;
    private TextView mConfirmTv;
    private RecyclerView mCouponsRecycler;
    private OnPayCouponsAdapter mAdapter;
    private ArrayList<CouponsEntity> mCouponsList;
    /**
     * Once a matching id is found this points at the list element itself, so the object returned
     * on confirm is the one whose flag the adapter draws.
     */
    private CouponsEntity mSelectedCoupon;

    /**
     * Activity variant; the result arrives in that activity's onActivityResult.
     */
    public static void open(Activity activity, CouponsEntity selectedCoupon, ArrayList<CouponsEntity> couponsEntities) {
        Intent intent = new Intent(activity, ImgoOnPayCouponsActivity.class);
        intent.putExtra(KEY_COUPONS_LIST, couponsEntities);
        // The cast selects the Parcelable overload of putExtra; a null selection is allowed and is
        // read back as null.
        intent.putExtra(KEY_SELECTED_COUPONS, (Parcelable) selectedCoupon);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Fragment variant; the fragment, not its host activity, receives the result.
     */
    public static void open(Fragment fragment, CouponsEntity selectedCoupon, ArrayList<CouponsEntity> couponsEntities) {
        Intent intent = new Intent(fragment.getActivity(), ImgoOnPayCouponsActivity.class);
        intent.putExtra(KEY_COUPONS_LIST, couponsEntities);
        intent.putExtra(KEY_SELECTED_COUPONS, (Parcelable) selectedCoupon);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_on_pay_coupon";
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        Intent params = getIntent();
        if (null != params) {
            // A malformed extra is only logged, leaving the fields null so the fallbacks below
            // take over.
            try {
                mSelectedCoupon = params.getParcelableExtra(KEY_SELECTED_COUPONS);
                mCouponsList = params.getParcelableArrayListExtra(ImgoOnPayCouponsActivity.KEY_COUPONS_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mCouponsList == null) {
                mCouponsList = new ArrayList<>();
            }
            // The "no voucher" entry is appended last, so the list always has at least one row
            // even when the caller sent none.
            CouponsEntity noUseCoupon = new CouponsEntity(NO_SELECTED_COUPONS_ID, NO_SELECTED_COUPONS_NAME);
            mCouponsList.add(noUseCoupon);
            if (mSelectedCoupon != null) {
                // Matched by id because the incoming selection is a separate object from the list
                // entries; for example, a previous choice carrying no_selected_coupons_id matches
                // the entry just appended. If no id matches, nothing is flagged and
                // mSelectedCoupon stays the received object.
                for (CouponsEntity item : mCouponsList) {
                    if (TextUtils.equals(item.getCouponId(), mSelectedCoupon.getCouponId())) {
                        item.setSelected(true);
                        mSelectedCoupon = item;
                        break;
                    }
                }
            } else {
                // Without an incoming selection the screen starts on "no voucher".
                mSelectedCoupon = noUseCoupon;
                mSelectedCoupon.setSelected(true);
            }
            // The list is only pushed here when the adapter already exists.
            if (null != mAdapter) {
                mAdapter.setDatas(mCouponsList);
            }
        }
    }

    @Override
    protected void onInitializeUI(@Nullable Bundle savedInstanceState) {
        mBar = (ImgoGameSDKBar) findViewByName("igsb_on_pay_coupon_titleBar");
        mBar.setTitle("代金券");
        mBar.setComponentVisible(2, false);
        mBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                // Components 1 and 2 both leave through onBackPressed, so the caller sees no
                // RESULT_OK.
                switch (which) {
                    case 1:
                    case 2:
                        onBackPressed();
                    default:
                        break;
                }
            }
        });

        mConfirmTv = (TextView) findViewByName("tv_coupons_confirm");
        mConfirmTv.setOnClickListener(this);

        mCouponsRecycler = (RecyclerView) findViewByName("rv_coupons_coupons_list");
        // The adapter reports taps back through onItemClick.
        mAdapter = new OnPayCouponsAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mCouponsRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCouponsRecycler.setAdapter(mAdapter);
    }

    /**
     * Builds the static join-point description that onClick needs; it runs from the static
     * initializer so it is set before any click can arrive.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ImgoOnPayCouponsActivity.java", ImgoOnPayCouponsActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cyvenor.gamesdk.main.activity.pay.ImgoOnPayCouponsActivity", "android.view.View", "v", "", "void"), 167);
    }

    static {
        ImgoOnPayCouponsActivity.initJoinPoints();
    }

    @FastClickIntercept
    @Override
    public void onClick(View view) {
        // Each click wraps the view in a join point and hands it to onClickAdvice, which decides
        // whether onClickBody runs at all.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAdvice(this, view, joinPoint, FastClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Only the confirm button is handled, and it returns whatever mSelectedCoupon holds at that
     * moment.
     */
    private static final void onClickBody(ImgoOnPayCouponsActivity params, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == ResourceIds.getViewId("tv_coupons_confirm")) {
            /* 点击完成 */
            params.confirmAndFinish(params.mSelectedCoupon);
        }
    }

    private static final void onClickAdvice(ImgoOnPayCouponsActivity params, View view, JoinPoint joinPoint, FastClickAspect aspect, ProceedingJoinPoint joinPoint2) {
        View innerView = null;
        for (Object args : joinPoint2.getArgs()) {
            if (args instanceof View) {
                innerView = (View) args;
                break;
            }
        }

        if (null != innerView) {
            MethodSignature methodSignature = (MethodSignature) joinPoint2.getSignature();
            Method method = methodSignature.getMethod();
            if (!method.isAnnotationPresent(FastClickIntercept.class)) {
                return;
            }
            FastClickIntercept fastClickIntercept = method.getAnnotation(FastClickIntercept.class);
            long intervalTime = fastClickIntercept.interval();
            if (FastClickChecker.isFastDoubleClick(innerView, intervalTime)) {
                return;
            }
            onClickBody(params, view, joinPoint2);
        }
    }

    /**
     * The returned coupon may be the "no voucher" entry, so callers must check its id against
     * NO_SELECTED_COUPONS_ID.
     */
    private void confirmAndFinish(CouponsEntity coupon) {
        Intent data = new Intent();
        data.putExtra(ImgoOnPayCouponsActivity.KEY_SELECTED_COUPONS, (Parcelable) coupon);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(CouponsEntity item) {
        if (null != item && null != mAdapter) {
            mSelectedCoupon = item;
            if (item.isSelected()) {
                mAdapter.notifyDataSetChanged();
            } else {
                item.setSelected(true);
                if (null != mCouponsList && mCouponsList.size() > 0) {
                    for (CouponsEntity couponsEntity : mCouponsList) {
                        if (!TextUtils.equals(couponsEntity.getCouponId(), item.getCouponId())) {
                            couponsEntity.setSelected(false);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
