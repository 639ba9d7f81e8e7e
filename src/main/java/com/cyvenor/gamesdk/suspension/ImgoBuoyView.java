/*
 * Shows a draggable floating button in its own application window and keeps it docked to a screen
 * edge. Dragging rewrites the shared WindowManager.LayoutParams and pushes them to the window; on
 * release a delayed handler message starts a 600 ms slide to the nearer edge, and when the slide
 * ends another delayed message swaps the logo for a dimmed edge tab. A tap opens the user center
 * through the registered listener only when no drag happened and the button was not collapsed.
 * Layout updates add the view to the window manager first when it is not attached yet.
 */
package com.cyvenor.gamesdk.suspension;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvenor.gamesdk.core.ResourceIds;

/**
 * 浮动窗口
 */
@SuppressLint("ViewConstructor")
public class ImgoBuoyView extends FrameLayout implements
        android.view.View.OnTouchListener {

    private static final String TAG = "ImgoBuoyView";
    private IOnGotoUserCenterListener iOnGotoUserCenterListener;
    private LayoutInflater inflater;
    /** 初次点击的横向位置（距离左侧的距离） */
    private float mTouchStartX;
    /** 初次点击的纵向位置（距离上方的距离） */
    private float mTouchStartY;

    private WindowManager mWindowManager;
    /**
     * Shared by touch, animation and rotation code; because gravity is LEFT|TOP, x and y are pixel
     * offsets of the window from the top-left corner of the screen.
     */
    private WindowManager.LayoutParams mWmParams;

    private ImageView mIvFloatLogo; // 浮动按钮
    /**
     * Edge tab shown in the collapsed state, while mIvFloatLogo is the full button; each state
     * change shows one and hides the other.
     */
    private ImageView mImageView_leftRight; // 浮动按钮边缘左右

    private int mScreenWidth;
    private int mScreenHeight;

    private Context mContext;

    /**
     * Set by the first move past the 3-px threshold and cleared on each ACTION_DOWN; the click
     * listener checks it so a drag does not open the user center.
     */
    private boolean mDraging;
    /**
     * Docked side, chosen by comparing x with half the screen width in movingToMargin and adsorb.
     */
    private boolean mIsRight;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_MOVE_MARGIN = 101;

    private final int TIME_MOVE_TO_MARGIN = 2000;
    private ValueAnimator animator = null;
    /**
     * False while collapsed to the edge tab; onTouch then consumes the next ACTION_DOWN and sets
     * it back, so the first tap only expands the button.
     */
    private boolean isGiftClick = true;
    /**
     * Tracks whether this view is attached to mWindowManager, so addViewToWindowManager does not
     * add it twice.
     */
    private boolean mAdded = false;

    public interface IOnGotoUserCenterListener {
        void gotoUserCenter();
    }

    public ImgoBuoyView(Context context) {
        super(context);

        init(context);
    }

    private View createView(Context context) {
        View view = inflater.inflate(ResourceIds
                .getLayoutId("imgo_game_sdk_suspension_window"), null);

        mIvFloatLogo = view.findViewById(ResourceIds.getViewId("imgo_game_sdk_entry_view"));
        mImageView_leftRight = view.findViewById(ResourceIds.getViewId("imgo_game_sdk_adsorb_view"));
        // Both listeners go on the inflated child, so onTouch runs first and its return value
        // decides whether a click can follow.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDraging && isGiftClick && iOnGotoUserCenterListener != null) {
                    iOnGotoUserCenterListener.gotoUserCenter();
                }
            }
        });
        // Measuring with UNSPECIFIED gives the content its natural size before the view is
        // attached to any window.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return view;
    }

    private void destroyDelayHide() {
        // Drops both pending timers, the collapse and the slide to the edge, without touching a
        // running animation.
        mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        mTimerHandler.removeMessages(HANDLER_TYPE_MOVE_MARGIN);
    }

    private int getFloatWindowFlags() {
        int flag;
        // Not focusable, so key events and input focus stay with the activity window underneath.
        flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return flag;
    }

    private int getFloatWindowType() {
        int result;
        result = WindowManager.LayoutParams.TYPE_APPLICATION;
        return result;
    }

    @SuppressWarnings("all")
    private void init(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();

        mWmParams.type = getFloatWindowType();
        mWmParams.format = PixelFormat.RGBA_8888;
        // 设置Window flag
        mWmParams.flags = getFloatWindowFlags();
        // 调整悬浮窗口至左上角
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // The height is read again from the display, replacing the metrics value stored just
        // above.
        mScreenHeight = mWindowManager.getDefaultDisplay()
                .getHeight();
        mWmParams.x = 0;
        // Starts at the left edge, halfway down the screen, e.g. y = 960 on a 1920-px-high
        // display.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;

        mAdded = false;
        // 添加View
        View view = createView(context);
        addView(view);
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Slides toward the half of the screen that x lies in; e.g. on a 1080-px screen x = 700 is
     * past 540, so it goes right. With width still WRAP_CONTENT (-2), the targets compute to 1080
     * + (-1) = 1079 on the right and 1 on the left.
     */
    private void movingToMargin() {
        animator = null;

        if (mWmParams.x >= mScreenWidth / 2) {
            animator = ValueAnimator.ofInt(mWmParams.x, mScreenWidth +
                    mWmParams.width / 2);
            mIsRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mIsRight = false;
            animator = ValueAnimator.ofInt(mWmParams.x, -mWmParams.width / 2);
        }

        if (animator != null) {
            animator.setDuration(600);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A finished slide schedules the collapse one second later; Animator.cancel
                    // also ends up in this callback.
                    startDelayHide();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Clears pending timers so a queued collapse or slide cannot fire
                    // mid-animation.
                    destroyDelayHide();
                }
            });

            animator.addUpdateListener(new ValueAnimator
                    .AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated x into the shared params and pushes them to
                    // the window.
                    mWmParams.x = (Integer) animation.getAnimatedValue();
                    updateViewLayoutWithTryCatch(ImgoBuoyView.this,
                            mWmParams);
                }
            });
            animator.start();
        }
    }

    /**
     * Restores the expanded state: full logo visible, window fully opaque, logo aligned to the
     * docked side. Only mWmParams.alpha changes here; it reaches the window on the next layout
     * update.
     */
    private void refreshFloatMenu(boolean isRight) {
        mImageView_leftRight.setVisibility(View.GONE);
        mIvFloatLogo.setVisibility(View.VISIBLE);

        LayoutParams lp = (LayoutParams) mIvFloatLogo
                .getLayoutParams();

        lp.setMargins(0, 0, 0, 0);
        mWmParams.alpha = 1.0f;

        if (isRight) {
            lp.gravity = Gravity.RIGHT;
        } else {
            lp.gravity = Gravity.LEFT;
        }
        mIvFloatLogo.setLayoutParams(lp);
    }

    private void refreshFloatMenu_Delay(boolean isRight) {
        mIvFloatLogo.setVisibility(View.GONE);
        mImageView_leftRight.setVisibility(View.VISIBLE);

        LayoutParams lp = (LayoutParams) mImageView_leftRight
                .getLayoutParams();
        lp.setMargins(0, 0, 0, 0);

        // The window is drawn at 70% opacity while collapsed.
        mWmParams.alpha = 0.7f;

        if (isRight) {
            // A negative 30-px margin pushes the tab outward on the docked side.
            lp.setMargins(0, 0, -30, 0);
            lp.gravity = Gravity.RIGHT;
        } else {
            lp.setMargins(-30, 0, 0, 0);
            lp.gravity = Gravity.LEFT;
        }
        // The tab takes the size the logo had at its last layout.
        lp.width = mIvFloatLogo.getWidth();
        lp.height = mIvFloatLogo.getHeight();
        mImageView_leftRight.setLayoutParams(lp);
    }

    private void removeFloatView() {
        try {
            // Removes the view only while it is attached; removeViewImmediate detaches it at once,
            // and any exception is printed rather than thrown.
            if (mWindowManager != null && isAdded()) {
                mWindowManager.removeViewImmediate(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动隐藏
     */
    private void startDelayHide(){
        // Collapse one second after a slide finishes.
        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HIDE_LOGO, 1000);
    }

    /**
     *
     * 启动吸边效果
     *
     * @param timeOut
     *            单位ms
     */
    private void startDelayHide(int timeOut) {
        // Zero or negative delays schedule nothing.
        if (timeOut > 0) {
            mTimerHandler.sendEmptyMessageDelayed(
                    HANDLER_TYPE_HIDE_LOGO, timeOut);
        }
    }

    /** 启动悬浮窗移动到边界 */
    private void startDelayMove(){
        mTimerHandler.sendEmptyMessageDelayed(
                HANDLER_TYPE_MOVE_MARGIN, TIME_MOVE_TO_MARGIN);
    }

    private void updateViewLayoutWithTryCatch(View view,
                                              WindowManager.LayoutParams params) {
        // Adds the view on first use instead of updating, so callers can push params before it is
        // attached; an IllegalArgumentException from the window manager is printed and ignored.
        if (null != mWindowManager) {
            try {
                if (!isAdded()) {
                    addViewToWindowManager();
                } else {
                    mWindowManager.updateViewLayout(view, params);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the looper of the constructing thread, so both timer callbacks run on that
     * thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler mTimerHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Collapse: show the edge image for the docked side, shift it outward and dim the
            // window, then mark the next touch as an expand-only tap.
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                mImageView_leftRight.setVisibility(View.VISIBLE);
                mIvFloatLogo.setVisibility(View.GONE);

                if (mIsRight) {
                    mImageView_leftRight.setImageResource(ResourceIds
                            .getDrawableId("imgo_game_sdk_adsorb_right"));
                } else {
                    mImageView_leftRight.setImageResource(ResourceIds
                            .getDrawableId("imgo_game_sdk_adsorb_left"));
                }
                refreshFloatMenu_Delay(mIsRight);
                updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
                isGiftClick = false;
            }
            // Slide-to-edge timer, queued when a drag is released.
            if (msg.what == HANDLER_TYPE_MOVE_MARGIN) {
                movingToMargin();
            }
            super.handleMessage(msg);
        }
    };

    public void addOnGotoUserCenterListener(IOnGotoUserCenterListener
                                                    iOnGotoUserCenterListener) {
        this.iOnGotoUserCenterListener = iOnGotoUserCenterListener;
    }

    /**
     * 将view添加至WindowManager，如果已经添加过，则什么都不会发生
     */
    public synchronized void addViewToWindowManager() {
        // Repeat calls do nothing while mAdded is true; destroy clears the flag so the view can be
        // added again.
        if (!mAdded && mWmParams != null && mWindowManager != null) {
            mWindowManager.addView(this, mWmParams);
            mAdded = true;
        }
    }

    /**
     * 吸边效果
     */
    @SuppressWarnings("all")
    public void adsorb() {
        try {
            if (getVisibility() == View.VISIBLE) {
                // Takes the side from the current x against half the screen width, then collapses
                // two seconds later; nothing happens while the view is hidden, and any exception
                // is swallowed.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                }
                startDelayHide(2000);
            }
        } catch (Exception e) {

        }
    }

    public void destroy() {
        if (animator != null) {
            // Cancelling runs the end callback, which queues a collapse; the removeMessages calls
            // below clear that message too.
            animator.cancel();
        }
        removeFloatView();
        Log.i(TAG, "removeFloatView");
        mAdded = false;

        mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        mTimerHandler.removeMessages(HANDLER_TYPE_MOVE_MARGIN);
    }

    /**
     * 隐藏浮动窗口，可通过{@code show()}来打开
     */
    public void hide() {
        // Drops pending timers so no queued collapse or slide runs while hidden; the window stays
        // attached and show() makes it visible again.
        setVisibility(GONE);
        destroyDelayHide();
    }

    public synchronized boolean isAdded() {
        return mAdded;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Screen size is read again because width and height swap on rotation; e.g. going from
        // 1080x1920 portrait to landscape moves a right-docked button to x = 1920, while a
        // left-docked button and y keep their values.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        int x = mWmParams.x;
        int y = mWmParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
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
        updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
    }

    /**
     * 用于控制第一个空隙问题,简单处理(隐藏到显示时,去掉第一次空隙.使得第一次显示时,是OK的)
     */
    private boolean switchFlag = false;

    /**
     * 拖动浮窗，松手后移动到边界
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching the collapsed tab sets switchFlag, so this gesture only expands the
                // button: moves are ignored and release starts a new two-second collapse.
                if (mImageView_leftRight.getVisibility() == View.VISIBLE) {
                    // 去掉第一次空隙.使得第一次显示时,是OK的
                    switchFlag = true;
                }
                // 获取相对View的坐标，即以此View左上角为原点
                mTouchStartX = event.getX();
                // Offsets inside the view, kept so the finger stays at the same spot on the button
                // while dragging.
                mTouchStartY = event.getY();

                mDraging = false;

                mIvFloatLogo.setVisibility(View.VISIBLE);
                mImageView_leftRight.setVisibility(View.GONE);

                // Cancel runs the end callback, which queues a collapse; destroyDelayHide comes
                // after it and removes that message along with any other pending timer.
                if (isAnimating()) {
                    animator.cancel();
                }
                destroyDelayHide();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move counts only when both axes differ from the down point by more than 3 px;
                // e.g. down at (20, 20) and a move to (25, 22) is ignored because dy is 2.
                if (!switchFlag) {
                    float mMoveStartX = event.getX();
                    float mMoveStartY = event.getY();
                    // 如果移动量大于3才移动，误差处理
                    if (Math.abs(mTouchStartX - mMoveStartX) > 3
                            && Math.abs(mTouchStartY - mMoveStartY) > 3) {
                        // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                        // 更新浮动窗口位置参数
                        int mRightOffX = (int) event.getRawX();
                        int mRightOffY = (int) event.getRawY();

                        mDraging = true;

                        // Window origin is the raw screen point minus the in-view offset; e.g. raw
                        // (500, 800) with offset (20, 20) puts the window at (480, 780).
                        mWmParams.x = (int) (mRightOffX - mTouchStartX);
                        mWmParams.y = (int) (mRightOffY - mTouchStartY);
                        mWmParams.alpha = 1.0f;
                        // 刷新
                        updateViewLayoutWithTryCatch(ImgoBuoyView.this, mWmParams);
                        // Returning false lets the view's own touch handling keep running.
                        return false;
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // After an expand-only tap, release re-arms the collapse; after a normal gesture
                // the logo is restored and the slide to the edge is queued two seconds later.
                if (switchFlag) {
                    startDelayHide(2000);
                    switchFlag = false;
                } else {
                    refreshFloatMenu(mIsRight);
                    startDelayMove();

                    // 手指离开屏幕时
                    mTouchStartY = 0;
                    mTouchStartX = 0;
                }
                break;
            default:
                break;
        }
        // While collapsed, the event is consumed and clicks are re-enabled, so the tap that wakes
        // the tab does not reach the click listener.
        if (!isGiftClick) {
            isGiftClick = true;
            return true;
        }
        return false;
    }

    public void resetPosition() {
        // Snaps x to the docked edge, 0 or the screen width, and leaves y as is; only the shared
        // params change, and the window picks them up on its next add or layout update.
        if(mIsRight) {
            mWmParams.x = mScreenWidth;
        } else {
            mWmParams.x = 0;
        }
    }

    /**
     * 显示浮动窗口
     */
    public void show() {
        // Changes visibility only; position and the collapse timer are set by resetPosition and
        // adsorb.
        setVisibility(VISIBLE);
    }
}
