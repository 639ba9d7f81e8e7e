/*
 * Shows a draggable floating buoy in its own WindowManager window that slides to the nearest side
 * edge and then collapses to a half-visible image. show() attaches the view on first use and
 * schedules work on mTimerHandler. The start-slide message runs startAdsorbAnimator, whose end
 * posts the collapse message two seconds later, and that message swaps in the half image. A
 * touch-down cancels the slide and both messages and restores the full image, and touch-up
 * schedules the cycle again. mWmParams, mScreenWidth and mBuoyPosInScreenRight are shared by every
 * step, and destroy() removes the window and clears all pending messages.
 */
package com.cyvenor.gamesdk.suspension;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.util.CompatAPI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 悬浮Window
 */
@Deprecated
public class SuspensionWindow extends FrameLayout implements View.OnTouchListener {

    /**
     * Values returned by getCurrentBuoyState: FULL when the whole entry image shows, HALF when
     * only the edge-snapped half image shows.
     */
    public static final int FULL = 0;
    public static final int HALF = 1;
    private static final String TAG = "SuspensionWindow";
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this view must be
     * created on a thread that has one, normally the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Collapse step: swaps to the half image that faces the snapped edge, then clears
            // mClick so that the next touch-down is consumed in onTouch.
            if (msg.what == MSG_WHAT_HIDE_FULL_BUOY_VIEW) {
                mHalfBuoyView.setVisibility(VISIBLE);
                mFullBuoyView.setVisibility(GONE);
                if (mBuoyPosInScreenRight) {
                    mHalfBuoyView.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_adsorb_right"));
                } else {
                    mHalfBuoyView.setImageResource(ResourceIds.getDrawableId("imgo_game_sdk_adsorb_left"));
                }
                updateHalfBuoyView(mBuoyPosInScreenRight);
                updateViewLayoutWithTryCatch(SuspensionWindow.this, mWmParams);
                mClick = false;
            } else if (msg.what == MSG_WHAT_START_ADSORB_ANIMATOR) {
                // Slide step, posted by postDelayAdsorbMessage.
                startAdsorbAnimator();
            }
        }
    };

    /**
     * 全屏模式下 延时时长
     */
    private static final int DEFAULT_ADSORB_DELAY_TIME = 2 * 1000;
    /**
     * 隐藏全屏入口、切换到半侧模式的消息
     */
    private static final int MSG_WHAT_HIDE_FULL_BUOY_VIEW = 100;

    /**
     * Each message has its own what value, so resetAllMessage can remove either one.
     */
    private static final int MSG_WHAT_START_ADSORB_ANIMATOR = MSG_WHAT_HIDE_FULL_BUOY_VIEW + 1;

    /**
     * Cleared when the buoy collapses. Because onTouch then returns true for the next touch-down,
     * that gesture never reaches the view's own click handling, so tapping a collapsed buoy only
     * expands it.
     */
    private boolean mClick;
    /**
     * 悬浮Window管理对象
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Edge the buoy last slid to; set in startAdsorbAnimator and read when collapsing, rotating
     * and showing.
     */
    private boolean mBuoyPosInScreenRight;

    /**
     * 点击事件
     */
    private IOnGotoUserCenterListener mClickListener;

    /**
     * 全屏时入口View
     */
    private ImageView mFullBuoyView;

    /**
     * 半侧状态时的入口View
     */
    private ImageView mHalfBuoyView;

    /**
     * Set once a move passes the 3 px threshold, and it suppresses the click for that gesture.
     */
    private boolean mDraging;
    private Context mContext;
    /**
     * Touch offset inside the view, subtracted from raw screen coordinates so the grabbed point
     * stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * True between a successful addView and removal in destroy().
     */
    private boolean mAdded;
    private Runnable mAutoHideRunnable;
    private ValueAnimator mAdsorbAnimator;

    /**
     * Inflates the layout into itself and measures with UNSPECIFIED specs so the children have
     * sizes before being attached; the view starts GONE and unattached until show().
     */
    public SuspensionWindow(Context context) {
        super(context);
        mContext = context;
        inflate(getContext(),
                ResourceIds.getLayoutId("imgo_game_sdk_suspension_window"), this);
        mFullBuoyView = (ImageView) findViewById(ResourceIds.getViewId("imgo_game_sdk_entry_view"));
        mHalfBuoyView = (ImageView) findViewById(ResourceIds.getViewId("imgo_game_sdk_adsorb_view"));
        setOnTouchListener(this);
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mDraging && mClick && mClickListener != null) {
                    mClickListener.gotoUserCenter();
                }
            }
        });
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mAdded = false;
        mClick = true;
        setVisibility(GONE);
    }

    /**
     * Screen size is read before the params are built because getLayoutParamsInternal and the edge
     * logic depend on mScreenWidth; existing params are reused so the position survives a
     * re-attach.
     */
    private void attachBuoyToWindow(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        if (mWmParams == null) {
            mWmParams = getLayoutParamsInternal(context);
        }
        mWindowManager.addView(this, mWmParams);
        mAdded = true;
    }

    private boolean currentIsHalfShow() {
        return getCurrentBuoyState() == HALF;
    }

    @BuoyState
    private int getCurrentBuoyState() {
        // HALF only when the half image is VISIBLE and the full image is INVISIBLE; any other
        // combination counts as FULL.
        return mHalfBuoyView.getVisibility() == VISIBLE && mFullBuoyView.getVisibility() == INVISIBLE ? HALF : FULL;
    }

    private WindowManager.LayoutParams getLayoutParamsInternal(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // An Activity context gets a plain application window; any other context takes its window
        // type from CompatAPI.
        if (context instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            params.type = CompatAPI.obtainSuspensionType();
        }
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        params.x = 0;
        // Starts at the left edge, halfway down: a 1920 px tall display gives y = 960.
        params.y = mScreenHeight / 2;

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private synchronized boolean isAdded() {
        return mAdded;
    }

    private boolean isAnimating() {
        return mAdsorbAnimator != null && mAdsorbAnimator.isRunning();
    }

    /**
     * Sent as a message rather than a Runnable so that resetAllMessage can remove it by its what
     * value.
     */
    private void postDelayAdsorbMessage() {
        if (mTimerHandler != null) {
            // 以消息形式发送，便于 resetAllMessage 取消
            mTimerHandler.sendEmptyMessageDelayed(MSG_WHAT_START_ADSORB_ANIMATOR, DEFAULT_ADSORB_DELAY_TIME);
        }
    }

    private void postDelayHideFullAndShowHalf() {
        if (mTimerHandler != null) {
            mTimerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_FULL_BUOY_VIEW, DEFAULT_ADSORB_DELAY_TIME);
        }
    }

    /**
     * Removes only the slide and collapse messages; destroy() clears the whole queue.
     */
    private void resetAllMessage() {
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(MSG_WHAT_START_ADSORB_ANIMATOR);
            mTimerHandler.removeMessages(MSG_WHAT_HIDE_FULL_BUOY_VIEW);
        }
    }

    /**
     * Snaps x to the remembered edge: the screen width for the right side, 0 for the left.
     */
    private void restoreBuoyViewPositionParams() {
        if (mBuoyPosInScreenRight) {
            mWmParams.x = mScreenWidth;
        } else {
            mWmParams.x = 0;
        }
    }

    /**
     * Any running slide is cancelled and its listeners dropped first, so an old animation cannot
     * keep writing mWmParams.x.
     */
    private void startAdsorbAnimator() {
        if (isAnimating()) {
            mAdsorbAnimator.cancel();
            mAdsorbAnimator.removeAllListeners();
            mAdsorbAnimator.removeAllUpdateListeners();
            mAdsorbAnimator = null;
        }
        // Midpoint rule: with a width of 1080 the midpoint is 540, so x = 600 animates 600 to 1080
        // and marks the right edge, while x = 300 animates 300 to 0.
        if (mWmParams.x >= mScreenWidth / 2) {// 全屏状态，东边吸附
            mAdsorbAnimator = ValueAnimator.ofInt(mWmParams.x, mScreenWidth);
            mBuoyPosInScreenRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {// 全屏状态，西边吸附
            mBuoyPosInScreenRight = false;
            mAdsorbAnimator = ValueAnimator.ofInt(mWmParams.x, 0);
        }

        if (mAdsorbAnimator != null && !isAnimating()) {
            mAdsorbAnimator.setDuration(600);
            mAdsorbAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the collapse to run two seconds after the slide ends.
                    postDelayHideFullAndShowHalf();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Clears pending messages so that a collapse scheduled earlier cannot fire
                    // during the slide.
                    resetAllMessage();
                }
            });
            mAdsorbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // 获取实时位置
                    if (mWmParams != null) {
                        mWmParams.x = (Integer) animation.getAnimatedValue();
                    } else {
                        mWmParams = getLayoutParamsInternal(mContext);
                    }
                    // Each frame moves the real window; updateViewLayoutWithTryCatch attaches it
                    // first if needed.
                    updateViewLayoutWithTryCatch(SuspensionWindow.this, mWmParams);
                }
            });
            mAdsorbAnimator.start();
        }
    }

    /**
     * Full state: the image is fully opaque and pinned to the side given by rightLocation.
     */
    private void updateFullBuoyView(boolean rightLocation) {
        if (mFullBuoyView == null || mHalfBuoyView == null || mWmParams == null) {
            return;
        }
        mHalfBuoyView.setVisibility(GONE);
        mFullBuoyView.setVisibility(VISIBLE);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mFullBuoyView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mWmParams.alpha = 1.0f;
        if (rightLocation) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        mFullBuoyView.setLayoutParams(layoutParams);
        updateViewLayoutWithTryCatch(this, mWmParams);
    }

    /**
     * Half state: 70% opacity and a -30 px margin on the edge side push part of the image past the
     * frame's edge. The full image's size is copied so the window keeps its dimensions.
     */
    private void updateHalfBuoyView(boolean rightLocation) {
        if (mFullBuoyView == null || mHalfBuoyView == null || mWmParams == null) {
            return;
        }
        mFullBuoyView.setVisibility(GONE);
        mHalfBuoyView.setVisibility(VISIBLE);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mHalfBuoyView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mWmParams.alpha = 0.7f;
        if (rightLocation) {
            layoutParams.setMargins(0, 0, -30, 0);
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.setMargins(-30, 0, 0, 0);
            layoutParams.gravity = Gravity.LEFT;
        }
        layoutParams.width = mFullBuoyView.getWidth();
        layoutParams.height = mFullBuoyView.getHeight();
        mHalfBuoyView.setLayoutParams(layoutParams);
        updateViewLayoutWithTryCatch(this, mWmParams);
    }

    /**
     * wmParams设定完后，调用此方法更新视图，
     */
    private void updateViewLayoutWithTryCatch(View view, WindowManager.LayoutParams params) {
        // Does nothing until mWindowManager is set by the first attach. IllegalArgumentException,
        // which WindowManager throws for a view it does not hold, is printed and ignored.
        if (mWindowManager != null) {
            try {
                if (!isAdded()) {
                    attachBuoyToWindow(mContext);
                }
                mWindowManager.updateViewLayout(view, params);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 悬浮窗销毁
     */
    public void destroy() {
        // Runs only while attached. The finally block resets mAdded and empties the handler even
        // when removeView throws.
        if (mWindowManager != null && mAdded) {
            if (isAnimating()) {
                mAdsorbAnimator.cancel();
            }
            try {
                mWindowManager.removeView(this);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mAdded = false;
                // destroy时把定时任务给停止
                if (mTimerHandler != null) {
                    mTimerHandler.removeCallbacksAndMessages(null);
                    // Pending messages are removed, so no delayed collapse or slide can touch
                    // the removed view.
                }
            }
        }
    }

    /**
     * 悬浮窗隐藏
     */
    public void hide() {
        // Hides the buoy but leaves it attached, so a later show() only makes it visible and
        // reschedules the timers.
        setVisibility(GONE);
        resetAllMessage();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the display size after rotation and relies on mWindowManager and mWmParams set
        // at attach time.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;

        // Both orientations apply the same rule: a right-snapped buoy moves to the new screen
        // width, and any other buoy keeps its x and y.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mBuoyPosInScreenRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mBuoyPosInScreenRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            default:
                break;
        }
        updateViewLayoutWithTryCatch(this, mWmParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDraging = false;
                // Pressing always restores the full image and stops the slide and both timers, so
                // nothing moves under the finger.
                mFullBuoyView.setVisibility(VISIBLE);
                mHalfBuoyView.setVisibility(GONE);
                // 按下时候，停掉之前的定时任务
                if (isAnimating()) {
                    mAdsorbAnimator.cancel();
                }
                resetAllMessage();
                break;

            case MotionEvent.ACTION_MOVE:
                // 非半侧状态时，随手指拖动悬浮窗
                if (!currentIsHalfShow()) {
                    float x = event.getX();
                    float y = event.getY();
                    // Both axes must move more than 3 px, so a 10 px horizontal drag with 2 px
                    // vertical travel does not move the window.
                    if (Math.abs(mTouchStartX - x) > 3 && Math.abs(mTouchStartY - y) > 3) {
                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        int x1 = (int) event.getRawX();
                        int y1 = (int) event.getRawY();
                        mDraging = true;
                        // Example: a grab at (20, 15) inside the view with raw (500, 800) places
                        // the window at x = 480, y = 785.
                        mWmParams.x = (int) (x1 - mTouchStartX);
                        mWmParams.y = (int) (y1 - mTouchStartY);
                        mWmParams.alpha = 1.0f;
                        updateViewLayoutWithTryCatch(SuspensionWindow.this, mWmParams);
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release a half buoy only reschedules its collapse. A full buoy is re-pinned
                // to its current side and the slide is scheduled two seconds out.
                if (currentIsHalfShow()) {
                    postDelayHideFullAndShowHalf();
                } else {
                    updateFullBuoyView(mBuoyPosInScreenRight);
                    postDelayAdsorbMessage();
                    mTouchStartX = mTouchStartY = 0;
                }
                break;
            default:
                break;
        }
        // Consumes exactly one event after a collapse and re-arms mClick, so later events pass
        // through to normal click handling.
        if (!mClick) {
            mClick = true;
            return true;
        }
        return false;
    }

    /**
     * 注册悬浮窗点击事件
     */
    public void setOnGotoUserCenterListener(IOnGotoUserCenterListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * 悬浮窗显示
     */
    public void show(Context context) {
        // Attaches on the first call. A buoy away from both edges is scheduled to slide, while one
        // already at x = 0 or x = width (for example on the first show) is snapped and scheduled
        // to collapse.
        if (!isAdded()) {
            attachBuoyToWindow(context);
        }
        setVisibility(VISIBLE);
        if (mWmParams.x != mScreenWidth && mWmParams.x != 0) {
            postDelayAdsorbMessage();
        } else {
            restoreBuoyViewPositionParams();
            postDelayHideFullAndShowHalf();
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BuoyState {
    }

    /**
     * No-op adapter, so listeners override only the callbacks they need.
     */
    private static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Callback fired by a click that follows neither a drag nor a collapse.
     */
    interface IOnGotoUserCenterListener {
        /**
         * 进入到个人中心
         */
        void gotoUserCenter();
    }
}
