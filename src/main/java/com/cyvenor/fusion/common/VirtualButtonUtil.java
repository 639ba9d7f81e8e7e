/*
 * Hides a view's navigation and status bars. It builds system UI visibility flags from View's
 * constants, looked up by name through ReflectionUtil, and passes them to setSystemUiVisibility
 * through a reflective call.
 */
package com.cyvenor.fusion.common;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;

/**
 * 虚拟按键管理类
 */
public class VirtualButtonUtil {

    private static final String TAG = VirtualButtonUtil.class.getSimpleName();

    /**
     *  获取系统变量值
     */
    public static int getSystemUIFlagHideNavigation() {
        // A null from the lookup would throw NullPointerException at the Integer unboxing, and
        // this method does not catch it.
        return (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    }

    /**
     * 隐藏view的虚拟按键
     */
    @KeepIt
    public static void hide(View view) {
        // API 19 is the first level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY; below it the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // ORing the layout, hide, fullscreen and immersive-sticky flags hides both bars
                // and lays content out behind them. A swipe shows the bars only briefly.
                int flag =
                        (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")
                                | (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")
                                | (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION")
                                | (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN")
                                | (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY")
                                | (Integer)ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                ReflectionUtil.invokeInstanceMethod(view, "setSystemUiVisibility", new Class[] {
                        int.class
                }, new Object[] {
                        flag
                });
            } catch (NullPointerException e) {
                // Only NullPointerException is caught, such as one from unboxing a null constant;
                // it is logged and the view is left unchanged.
                Log.e(TAG, "# >>> [C] HideVirtualButton", e);
            }
        }
    }

}
