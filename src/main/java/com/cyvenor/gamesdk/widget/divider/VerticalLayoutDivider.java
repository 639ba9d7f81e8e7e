/*
 * Passes height and color to the common divider base and, whatever the position, turns on only the
 * fourth of the four side-offset flags.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;
import android.support.annotation.ColorInt;

/**
 * 竖向item分割线
 *
 */
public class VerticalLayoutDivider extends CommonDividerItemDecoration {
    public VerticalLayoutDivider(Context context, float height, @ColorInt int color) {
        super(context, height, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int position) {
        return new boolean[]{false, false, false, true};
    }
}
