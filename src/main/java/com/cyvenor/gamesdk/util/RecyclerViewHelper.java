/*
 * Helpers for RecyclerView screens, chiefly switching between a list and its empty-state view by
 * whether data has items.
 */
package com.cyvenor.gamesdk.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public class RecyclerViewHelper {
    // 无实际操作
    @Deprecated
    public static void removeSimpleAnimator(RecyclerView folderRecyrclerView) {
        if (folderRecyrclerView != null && folderRecyrclerView.getItemAnimator() == null) {
        }
    }

    public static void showEmpty(RecyclerView rv, View emptyView, List data) {
        if (rv != null && emptyView != null) {
            // Null and empty data are both treated as empty, showing emptyView and hiding the
            // list; nothing happens if either view is null.
            if (data != null && !data.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
            } else {
                rv.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
