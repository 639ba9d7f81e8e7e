/*
 * Shows payment-method tiles in a grid and reports the type string of the tapped tile to a
 * listener. Callers set the column count, then the mode list; setModeList keeps the non-null type
 * strings, drops the old tiles and requests layout. The next onMeasure inflates a tile per
 * recognized type, measures the tiles and sizes the grid, storing the tallest tile height for
 * onLayout. onLayout then places each visible tile centered in its cell, row by row. destroy drops
 * the listener and the stored types.
 */
package com.cyvenor.gamesdk.widget;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.core.ResourceIds;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.thirdparty.pay.PayModeUI;
import com.cyvenor.gamesdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>img-pay-mode-ui</p>
 * <p/>
 *
 */
public final class ImgoPayModeLayout extends ViewGroup implements PayModeUI.ImgoPayModeView {
    private static final String TAG = "ImgoPayModeLayout";
    private int mColumnNum;
    /**
     * 每个模式项的最大宽高
     */
    private int mMaxHeightGrid;
    private int mMaxWidthGrid;
    @Nullable
    private PayModeUI.OnModeClickedListener mOnModeClickedListener;
    /**
     * Gap in pixels between grid rows, added only between rows, not above the first or below the
     * last.
     */
    private int mRowDivideHeight;
    /**
     * Null until setModeList receives a usable entry, and null again after destroy.
     */
    @Nullable
    private List<String> mModeList;

    public ImgoPayModeLayout(Context context) {
        this(context, null);
    }

    public ImgoPayModeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgoPayModeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRowDivideHeight = context.getResources().getDimensionPixelSize(ResourceIds.getDimenId("imgo_game_sdk_20_dp"));
    }

    /**
     * 获取存在并且可见的 View 集合
     *
     * @return 存在并且可见的 View 集合
     */
    @Nullable
    private List<View> getVisibleChildViewList() {
        // Returns null when there are no children, otherwise a possibly empty list; only VISIBLE
        // children count, so a hidden tile gives up its cell and later tiles move forward.
        List<View> list = null;
        final int count = getChildCount();
        if (count > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() == VISIBLE) {
                    list.add(child);
                }
            }
        }
        return list;
    }

    /**
     * Inflate ItemView, 同时设置内容
     *
     * @param resIdImage  图片
     * @param resIdString 文字
     * @return Grid ItemView
     */
    @NonNull
    private View inflateGridView(@DrawableRes int resIdImage, @StringRes int resIdString) {
        View view = inflate(getContext(), ResourceIds.getLayoutId("imgo_game_sdk_item_pay_grid"), null);
        ImageView imageView = view.findViewById(ResourceIds.getViewId("ivImage"));
        TextView textView = view.findViewById(ResourceIds.getViewId("tvTitle"));
        imageView.setImageResource(resIdImage);
        textView.setText(resIdString);
        return view;
    }

    /**
     * (content)支付方式
     * @param mode  类型
     * @return  布局
     */
    @Nullable
    private View inflateGridView(String mode) {
        View view = null;
        if (mode != null) {
            // Only "wxwap" and "aliapp" get a tile; other types yield null and setupChildView
            // skips them.
            switch (mode) {
                case "wxwap":
                    final int imageWechat = ResourceIds.getDrawableId("imgo_game_sdk_icon_wxpay");
                    final int stringWechat = ResourceIds.getStringId("imgo_game_sdk_pay_mode_wechat");
                    view = inflateGridView(imageWechat, stringWechat);
                    break;
                case "aliapp":
                    final int imageAli = ResourceIds.getDrawableId("imgo_game_sdk_icon_alipay");
                    final int stringAli = ResourceIds.getStringId("imgo_game_sdk_pay_mode_ali");
                    view = inflateGridView(imageAli, stringAli);
                    break;
                default:
                    break;
            }
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnModeClickedListener != null) {
                            mOnModeClickedListener.onClicked(mode);
                        }
                    }
                });
                view.setTag(mode);
            }
        }
        return view;
    }

    /**
     * 判断是否为空白布局
     *
     * @param lazyLoad 是否查看子 View 的加载状态
     * @return 是否为空白布局
     */
    private boolean isLayoutEmpty(boolean lazyLoad) {
        // onMeasure passes false because it builds the tiles after this check; onLayout passes
        // true so it also stops when no tiles exist.
        return mColumnNum <= 0
                || mModeList == null || mModeList.isEmpty()
                || ((lazyLoad && getChildCount() <= 0));
    }

    /**
     * @param list 用于检测集合是否为 null 或者 isEmpty
     * @return 集合是否为 null 或者 isEmpty
     */
    private boolean isListEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }

    private void setupChildView() {
        final int childCount = getChildCount();
        // Children are built once per list, so repeated measure passes add nothing.
        if (childCount > 0) {
            return;
        }
        // mModeList is non-null here because onMeasure checked isLayoutEmpty first; a new list
        // gets tiles only because setModeList removes the old children.
        final int listCount = mModeList.size();
        for (int i = 0; i < listCount; i++) {

            View baseView = inflateGridView(mModeList.get(i));
            if (baseView != null) {
                addView(baseView);
            }
        }
    }

    @Override
    public void destroy() {
        // Children stay attached; later measure passes stop at the isLayoutEmpty check because the
        // list is gone.
        mOnModeClickedListener = null;
        if (mModeList != null) {
            mModeList.clear();
            mModeList = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.e(TAG, "onLayout begin");
        // onMeasure zeroes both max sizes before any early return, so layout is skipped whenever
        // measuring did not finish.
        if (isLayoutEmpty(true) || mMaxWidthGrid <= 0 || mMaxHeightGrid <= 0) {
            return;
        }
        List<View> list = getVisibleChildViewList();
        if (list == null || list.isEmpty()) {
            return;
        }
        final int columnWidth = getMeasuredWidth() / mColumnNum;
        final int childCount = list.size();
        for (int i = 0; i < childCount; i++) {
            final View baseView = list.get(i);
            final int w = baseView.getMeasuredWidth();
            final int h = baseView.getMeasuredHeight();
            if (w <= 0 || h <= 0) {
                continue;
            }
            // Example: width 600, 2 columns, tallest tile 120, gap 40; the third visible tile,
            // 200x100, lands in row 1, column 0, so left = 0 + (300-200)/2 = 50 and top =
            // 1*(120+40) + (120-100)/2 = 170.
            int t1 = i / mColumnNum;
            int l1 = i % mColumnNum;
            final int left = l1 * columnWidth + (columnWidth - w) / 2;
            final int top = t1 * (mMaxHeightGrid + mRowDivideHeight) + (mMaxHeightGrid - h) / 2;
            baseView.layout(left, top, left + w, top + h);
        }
        LogUtil.e(TAG, "onLayout end");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtil.e(TAG, "onMeasure begin");
        // Records a default size first, so each early return below still leaves a measured
        // dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMaxWidthGrid = 0;
        mMaxHeightGrid = 0;
        if (isLayoutEmpty(false)) {
            LogUtil.e(TAG, "onMeasure isLayoutEmpty(false)");
            return;
        }
        setupChildView();
        List<View> list = getVisibleChildViewList();
        if (list == null || list.isEmpty()) {
            LogUtil.e(TAG, "onMeasure list == null || list.isEmpty()");
            return;
        }
        final int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int wSpecSizeMax = MeasureSpec.getSize(widthMeasureSpec);
        final int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int hSpecSizeMax = MeasureSpec.getSize(heightMeasureSpec);
        if (wSpecSizeMax <= 0 || hSpecSizeMax <= 0) {
            return;
        }
        for (View baseView : list) {
            // Tiles are measured against the whole parent spec, not a column width; the largest
            // width and height become the cell size.
            measureChild(baseView, widthMeasureSpec, heightMeasureSpec);
            mMaxWidthGrid = Math.max(mMaxWidthGrid, baseView.getMeasuredWidth());
            mMaxHeightGrid = Math.max(mMaxHeightGrid, baseView.getMeasuredHeight());
        }
        final int childCount = list.size();
        // Ceiling division: 5 tiles over 2 columns gives 2 full rows plus 1 for the remainder, 3
        // rows.
        int rowNum = childCount / mColumnNum;
        if (childCount % mColumnNum != 0) {
            rowNum++;
        }
        int h;
        int w;
        // For 3 rows, tile height 120 and gap 40: 120*3 + 2*40 = 440; width always takes the spec
        // size, and the parent's height wins only when it is EXACTLY.
        h = mMaxHeightGrid * rowNum + (rowNum - 1) * mRowDivideHeight;
        w = wSpecSizeMax;
        setMeasuredDimension(w, MeasureSpec.EXACTLY == hSpecMode ? hSpecSizeMax : h);
        LogUtil.e(TAG, "onMeasure end");
    }

    @Override
    public void setColumnNum(int columnNum) {
        // Negative counts become zero, which marks the layout empty; the value takes effect at the
        // next measure pass.
        if (columnNum < 0) {
            columnNum = 0;
        }
        if (mColumnNum != columnNum) {
            mColumnNum = columnNum;
        }
    }

    @Override
    public void setModeList(@Nullable List<PayModeInfo> modeList) {
        LogUtil.e(TAG, "is MainThread : " + (Looper.myLooper() == Looper.getMainLooper()));
        // && binds tighter than ||, so this returns when no columns are set, or when both the new
        // and stored lists are empty; a list passed before setColumnNum is therefore dropped.
        if (mColumnNum <= 0 || isListEmpty(modeList) && isListEmpty(mModeList)) {
            LogUtil.e(TAG, "setModeList mColumnNum <= 0 || isListEmpty(modeList) && isListEmpty(mModeList) ");
            return;
        }
        if (mModeList != null) {
            mModeList.clear();
            mModeList = null;
            removeAllViews();
        }
        // An empty new list leaves no tiles and requests no layout.
        if (isListEmpty(modeList)) {
            LogUtil.e(TAG, "(isListEmpty(modeList)");
            return;
        }
        mModeList = new ArrayList<>();
        final int count = modeList.size();
        for (int i = 0; i < count; i++) {
            final PayModeInfo item = modeList.get(i);
            // Null entries and null types are dropped; unsupported types stay and are filtered
            // when tiles are built.
            if (item != null) {
                final String type = item.getType();
                if (type != null) {
                    mModeList.add(type);
                }
            }
        }
        if (mModeList.isEmpty()) {
            LogUtil.e(TAG, "mModeList.isEmpty()");
            return;
        }
        LogUtil.e(TAG, "invalidate begin");
        // Triggers onMeasure, where the tiles for the new types are inflated.
        requestLayout();
        LogUtil.e(TAG, "invalidate end");
    }

    @Override
    public void setOnModeClickedListener(@Nullable PayModeUI.OnModeClickedListener listener) {
        mOnModeClickedListener = listener;
    }

}
