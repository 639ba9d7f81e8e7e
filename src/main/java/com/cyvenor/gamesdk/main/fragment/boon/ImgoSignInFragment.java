/*
 * Shows a daily sign-in screen: the coin balance, the current run of consecutive sign-in days, a
 * sign button, and a strip of seven date slots with their coin rewards. onInitializeUI binds the
 * views and builds the slot list. onInitializeData asks the host presenter for the sign-in state,
 * and queryContinueSignDaysSuccess fills the screen from the reply. That callback also sets
 * mContinueDays and mTodayDateIndex, which signInSuccess later relies on after a click on the sign
 * button reaches presenter.signIn. Errors from either request are shown as short toasts.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;
import com.cyvenor.gamesdk.entity.UserSignInInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.SignInContract;
import com.cyvenor.gamesdk.main.params.CodeParams;
import com.cyvenor.gamesdk.main.presenter.IntegralPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ImgoSignInFragment extends ImgoBoonFragmentBase
        implements SignInContract.SignInResultListener, View.OnClickListener {

    /**
     * Number of date slots in the strip. It is also the modulo base for today's slot and the
     * largest reward shown.
     */
    private static final int DISPLAY_NUM = 7;
    private static final int TODAY_SIGN = 1;                // 已签到

    private View mRootContainer;
    private TextView mCoinTv;
    private TextView mSignNumTv;
    private TextView mDoSignBtn;
    private TextView mSignRuleTv;
    private TextView mDateFirst;
    private TextView mCoinFirst;
    private TextView mDateSecond;
    private TextView mCoinSecond;
    private TextView mDateThird;
    private TextView mCoinThird;
    private TextView mDateFourth;
    private TextView mCoinFourth;
    private TextView mDateFifth;
    private TextView mCoinFifth;
    private TextView mDateSixth;
    private TextView mCoinSixth;
    private TextView mDateSeventh;
    private TextView mCoinSeventh;

    private List<DateHolder> mDateHolderList;

    private int mCoin;
    /**
     * Consecutive sign-in days as last reported by the server, plus one for each successful
     * sign-in made on this screen.
     */
    private int mContinueDays = 0;
    /**
     * Slot (0 to 6) that holds today's date, set in handleSignResult and used by
     * setTodaySignStatus to dim that slot. It stays 0 until the first query succeeds.
     */
    private int mTodayDateIndex;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_sign";
    }

    @FastClickIntercept
    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name through ResourceIds, so each click is matched
        // against an id resolved at runtime.
        int id = v.getId();

        if (id == ResourceIds.getViewId("tv_sign_do_sign")) {
            _signIn();
        } else if (id == ResourceIds.getViewId("tv_sign_rule")) {
            _openSignInRule();
        }
    }

    private void _openSignInRule() {
        IntegralPresenter presenter = getHostPresenter();
        if (presenter != null) {
            presenter.openIntegralRules();
        }
    }

    @NetworkCheck
    private void _signIn() {
        // If there is no host presenter the click does nothing: no request is sent and no message
        // is shown.
        IntegralPresenter presenter = getHostPresenter();
        if (presenter != null) {

            CodeParams params = new CodeParams();
            params.token = UserInfoCache.getInstance().getUnionId();
            params.account = UserInfoCache.getInstance().getAccount();

            presenter.signIn(params);
        }
    }

    @Override
    public void onExceptionInfo(@NonNull ImgoExceptionInfo info) {
        // Only non-empty messages are toasted, so a failure with no message passes silently.
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
    }

    @Override
    protected void onInitializeUI(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        mRootContainer = findViewByName("view_sign_container");

        mCoinTv = (TextView) findViewByName("tv_sign_my_coin");
        mSignNumTv = (TextView) findViewByName("tv_sign_num");

        mDoSignBtn = (TextView) findViewByName("tv_sign_do_sign");
        mDoSignBtn.setOnClickListener(this);

        mSignRuleTv = (TextView) findViewByName("tv_sign_rule");
        mSignRuleTv.setOnClickListener(this);

        mDateFirst = (TextView) findViewByName("tv_date_first");
        mCoinFirst = (TextView) findViewByName("indicator_date_first");

        mDateSecond = (TextView) findViewByName("tv_date_second");
        mCoinSecond = (TextView) findViewByName("indicator_date_second");

        mDateThird = (TextView) findViewByName("tv_date_third");
        mCoinThird = (TextView) findViewByName("indicator_date_third");

        mDateFourth = (TextView) findViewByName("tv_date_fourth");
        mCoinFourth = (TextView) findViewByName("indicator_date_fourth");

        mDateFifth = (TextView) findViewByName("tv_date_fifth");
        mCoinFifth = (TextView) findViewByName("indicator_date_fifth");

        mDateSixth = (TextView) findViewByName("tv_date_sixth");
        mCoinSixth = (TextView) findViewByName("indicator_date_sixth");

        mDateSeventh = (TextView) findViewByName("tv_date_seventh");
        mCoinSeventh = (TextView) findViewByName("indicator_date_seventh");

        // Must run after the fourteen slot views above are bound, because each holder stores those
        // references.
        setupDateHolderList();
    }

    @Override
    protected void onInitializeData(@Nullable Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);

        IntegralPresenter presenter = getHostPresenter();
        // Without a presenter or network, no query is sent, and the container is never made
        // visible by this fragment.
        if (presenter != null && checkNetwork()) {
            presenter.queryContinueSignDays(UserInfoCache.getInstance().getUnionId());
        }
    }

    @Override
    public void queryContinueSignDaysSuccess(@NonNull ContinueSignDaysInfo info) {
        this.mCoin = info.getIntegral();
        this.mContinueDays = info.getContinueDays();

        if (mCoinTv != null) {
            mCoinTv.setText(String.valueOf(this.mCoin));
        }

        if (mSignNumTv != null) {
            mSignNumTv.setText(String.format(Locale.US, "已连续签到:%d天", this.mContinueDays));
        }

        // 是否已签到
        boolean isSignToday = (info.getTodaySign() == TODAY_SIGN);
        // 设置签入后的状态
        handleSignResult(isSignToday, mContinueDays);

        // The container is revealed only after the data is filled in, so a failed query never
        // exposes the default view contents.
        if (mRootContainer != null) {
            mRootContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void signInSuccess(@NonNull UserSignInInfo info) {
        ToastUtil.showToastShort("签到成功");
        // 标记今天已签到
        setTodaySignStatus();

        // The count is bumped locally instead of being queried again, so it stays in step with the
        // server only if that call succeeded.
        mContinueDays += 1;

        if (mSignNumTv != null) {
            mSignNumTv.setText(String.format(Locale.US, "已连续签到:%d天", mContinueDays));
        }
        if (mDoSignBtn != null) {
            mDoSignBtn.setEnabled(false);
            mDoSignBtn.setText("已签到");
        }

        if (mCoinTv != null) {
            mCoinTv.setText(String.valueOf(info.getIntegral()));
        }
    }

    /**
     * Dereferences mDoSignBtn without a null check, so onInitializeUI must have run first.
     */
    private void handleSignResult(boolean isSignToday, int continuousSignDays) {
        if (isSignToday) {
            mDoSignBtn.setEnabled(false);
            mDoSignBtn.setText("已签到");
        } else {
            mDoSignBtn.setEnabled(true);
            mDoSignBtn.setText("点击签到");
        }

        // Today's slot is its position within the current block of seven days. For example, with 3
        // days and no sign-in today, today is slot 3, after the three signed days in slots 0 to 2.
        int todayDateIndexTmp = continuousSignDays % DISPLAY_NUM;

        // If today is already counted in the total, step back one slot: 3 days signed today puts
        // today at slot 2. The > 0 guard keeps a multiple of seven from producing -1.
        if (isSignToday && todayDateIndexTmp > 0) {
            todayDateIndexTmp -= 1;
        }

        mTodayDateIndex = todayDateIndexTmp;

        Calendar calendar = new GregorianCalendar();
        // Moving back by the slot index makes the first slot show the date of the first day in the
        // current block.
        calendar.add(Calendar.DATE, -todayDateIndexTmp);

        Date date = calendar.getTime();

        handleEachDateView(date, mTodayDateIndex, continuousSignDays, isSignToday);
    }

    /**
     * 设置每天的日期和积分
     */
    private void handleEachDateView(Date date, int todayDateIndex, int continuousSignDays, boolean isSignToday) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);

        int size = mDateHolderList.size();

        for (int i = 0; i < size; i++) {
            // For add(), DAY_OF_WEEK moves by whole days just like DATE, so this offsets the base
            // date by i days.
            currentCalendar.add(Calendar.DAY_OF_WEEK, i);
            // Calendar.MONTH is zero-based, hence the +1. For example, a base of the 30th plus two
            // days reads as day 2 of the next month.
            int month = (currentCalendar.get(Calendar.MONTH) + 1);
            int day = currentCalendar.get(Calendar.DAY_OF_MONTH);

            // 设置日期
            DateHolder holder = mDateHolderList.get(i);
            holder.dateTv.setText(month + "." + day);

            // Slots before today are disabled, and today and later slots are enabled. Today's slot
            // is disabled again below if it is already signed.
            if (i < todayDateIndex) {
                holder.coinTv.setEnabled(false);
            } else {
                holder.coinTv.setEnabled(true);
            }

            // Once the run reaches seven days, every slot shows the capped reward "+7". Before
            // that, slot i shows i+1, so slot 3 shows "+4".
            if (continuousSignDays >= DISPLAY_NUM) {
                holder.coinTv.setText("+" + DISPLAY_NUM);
            } else {
                holder.coinTv.setText("+" + (i + 1));
            }

            // Undoes this iteration's offset, so the next pass adds i+1 to the original base date
            // rather than to the running total.
            currentCalendar.add(Calendar.DAY_OF_WEEK, -i);
        }

        if (isSignToday) {
            setTodaySignStatus();
        }
    }

    /**
     * 初始化列表
     */
    private void setupDateHolderList() {
        mDateHolderList = new ArrayList<>(DISPLAY_NUM);
        mDateHolderList.add(new DateHolder(mCoinFirst, mDateFirst));
        mDateHolderList.add(new DateHolder(mCoinSecond, mDateSecond));
        mDateHolderList.add(new DateHolder(mCoinThird, mDateThird));
        mDateHolderList.add(new DateHolder(mCoinFourth, mDateFourth));
        mDateHolderList.add(new DateHolder(mCoinFifth, mDateFifth));
        mDateHolderList.add(new DateHolder(mCoinSixth, mDateSixth));
        mDateHolderList.add(new DateHolder(mCoinSeventh, mDateSeventh));
    }

    /**
     * 设置今天状态
     */
    private void setTodaySignStatus() {
        if ((mDateHolderList != null) && (!mDateHolderList.isEmpty())) {
            // The bounds check guards against an index outside the seven holders; the computed
            // index normally falls in 0 to 6.
            if ((mTodayDateIndex >= 0) && (mTodayDateIndex < mDateHolderList.size())) {

                DateHolder holder = mDateHolderList.get(mTodayDateIndex);
                holder.coinTv.setEnabled(false);
            }
        }
    }

    /**
     * Pairs a slot's date label with its reward label. Note that the constructor takes the reward
     * view first and the date view second.
     */
    private static class DateHolder {
        TextView dateTv;
        TextView coinTv;

        DateHolder(TextView coinTv, TextView dateTv) {
            this.coinTv = coinTv;
            this.dateTv = dateTv;
        }
    }
}
