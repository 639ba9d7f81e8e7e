/*
 * Keeps one process-wide stack of SDK activities so code can reach the top screen or close them
 * all at once. Activities are pushed as they start and must be removed as they are destroyed.
 * finishAll works down from the top and finishes any activity not already finishing. The methods
 * synchronize on the singleton, which guards the static stack as long as every caller goes through
 * getInstance.
 */
package com.cyvenor.gamesdk.core;

import com.cyvenor.gamesdk.main.activity.BaseActivity;

import java.util.Stack;

/**
 * 显示栈，用于管理全部的Activity，需要注意在回收时一定要及时的从栈中移除
 */
public final class ActivityStack {

    private static final Stack<BaseActivity> activities;

    static {
        activities = new Stack<>();
    }

    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 将activity压入栈中
     *
     * @param activity 压入显示栈的Activity
     * @return 是否成功
     */
    public synchronized boolean push(BaseActivity activity) {
        // Null activities and those already finishing are refused, so a closing screen never
        // becomes the top.
        return  activity != null && !activity.isFinishing() && activities.add(activity);
    }

    /**
     * 返回栈顶的Activity
     *
     * @return 栈顶Activity
     */
    public synchronized BaseActivity peek() {
        // Null when the stack is empty (the crash handler's case when no SDK screen is open).
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /**
     * 将activity从栈中移除
     *
     * @param activity 需要从栈中移除的activity
     * @return 是否成功
     */
    public synchronized boolean remove(BaseActivity activity) {
        return  activity != null && activities.remove(activity);
    }

    /**
     * 结束栈中的全部Activity并将其移除
     */
    public synchronized void finishAll() {
        // Each pass removes the top entry, so the loop ends when the stack is empty; a null entry
        // stops it early and leaves the rest in place.
        while (activities.size() > 0) {
            BaseActivity activity = activities.lastElement();
            if(activity == null){
                break;
            }
            if (activity.isFinishing()) {
                activities.remove(activity);
            } else {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
