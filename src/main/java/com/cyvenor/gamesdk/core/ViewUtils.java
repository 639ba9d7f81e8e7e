package com.cyvenor.gamesdk.core;

import android.support.annotation.Nullable;
import android.view.View;

public class ViewUtils {

    /**
     * 获取指定view下的子view
     *
     * @param parentView view的根节点
     * @param resName    控件的resource name
     * @param <T>        控件类型
     * @return 目标控件
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parentView, String resName) {
        if (parentView == null) {
            return null;
        }
        // A null parent gives null, and an unknown name resolves to id 0. The cast is unchecked,
        // so a wrong T fails at the caller's assignment.
        return (T) parentView.findViewById(ResourceIds.getViewId(resName));
    }
}
