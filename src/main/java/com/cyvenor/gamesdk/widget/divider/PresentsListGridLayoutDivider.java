/*
 * Gift-list divider that hands size and color to the common base and, ignoring position, turns on
 * only the last of the four side-offset flags, as VerticalLayoutDivider does.
 */
package com.cyvenor.gamesdk.widget.divider;

import android.content.Context;
import android.support.annotation.ColorInt;

/**
 * 礼包列表Item分割装饰类，用于控制礼包列表中的每个Item的间距
 *
 */
public class PresentsListGridLayoutDivider extends CommonDividerItemDecoration {

    public PresentsListGridLayoutDivider(Context context, float dividerHeight, @ColorInt int dividerColor) {
        super(context, dividerHeight, dividerColor);
    }

    @Override
    public boolean[] getItemSidesIsHaveOffsets(int position) {
        return new boolean[]{false, false, false, true};
    }
}
