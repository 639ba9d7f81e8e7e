/*
 * Passes height and color to the common divider base and, ignoring position, turns on only the
 * third of the four side-offset flags.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;
import android.support.annotation.ColorInt;

/**
 * 横向item分割线
 *
 */
public class HorizontalDivider extends CommonDividerItemDecoration {
    public HorizontalDivider(Context context, float height, @ColorInt int color) {
        super(context, height, color);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int position) {
        return new boolean[]{false, false, true, false};
    }
}
