/*
 * A subclass picks, per adapter position, which sides of an item get a divider. getItemOffsets
 * reserves mDividerSize pixels on those sides, and onDraw fills the reserved gaps with mPaint.
 * Both ask getItemSidesIsHaveOffsets about the same position, so its answer must be stable and
 * have at least four entries, in left, top, right, bottom order.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表item分割线基类，子类给出每个item的左、上、右、下四边是否留出分割线
 */
public abstract class CommonDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerSize;
    private final Paint mPaint;

    /**
     * @param height 分割线宽度，单位dp
     * @param color  分割线颜色，0为透明
     */
    public CommonDividerItemDecoration(Context context, float height, @ColorInt int color) {
        // Converts dp to pixels, rounded and never below 1: 0.5dp at density 1.5 gives 1, and 1dp
        // at density 3 gives 3.
        mDividerSize = Math.max(1, (int) (height * context.getResources().getDisplayMetrics().density + 0.5f));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param position item位置
     * @return 依次为左、上、右、下四边是否留出分割线
     */
    public abstract boolean[] getItemSidesIsHaveOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position can be RecyclerView.NO_POSITION (-1) for a view being removed; it is passed
        // on unchanged.
        boolean[] sides = getItemSidesIsHaveOffsets(parent.getChildAdapterPosition(view));
        outRect.set(sides[0] ? mDividerSize : 0, sides[1] ? mDividerSize : 0,
                sides[2] ? mDividerSize : 0, sides[3] ? mDividerSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Color 0 is fully transparent, so drawing is skipped, but the offsets are still reserved.
        if (mPaint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean[] sides = getItemSidesIsHaveOffsets(parent.getChildAdapterPosition(child));
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            if (sides[0]) {
                // Each bar lies just outside the child and spans only that child edge, so the
                // corner where two bars meet stays unpainted.
                c.drawRect(left - mDividerSize, top, left, bottom, mPaint);
            }
            if (sides[1]) {
                c.drawRect(left, top - mDividerSize, right, top, mPaint);
            }
            if (sides[2]) {
                c.drawRect(right, top, right + mDividerSize, bottom, mPaint);
            }
            if (sides[3]) {
                c.drawRect(left, bottom, right, bottom + mDividerSize, mPaint);
            }
        }
    }
}
