package com.sc.hexin.tool.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps every open BaseActivity in the order it was created, so screens can be closed by class or
 * all at once. The last element is the newest screen.
 */
public class ActivityManagerKit {

    private static ActivityManagerKit instance;

    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManagerKit getInstance() {
        if (instance == null) {
            synchronized (ActivityManagerKit.class) {
                if (instance == null) {
                    instance = new ActivityManagerKit();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * Removes the activity from the stack without finishing it; called from onDestroy.
     */
    public void destroyActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束当前Activity（最后压入的）
     */
    public void finishActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        finishActivity(activityStack.lastElement());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Works on a copy, since finishActivity(Activity) removes from the stack.
        List<Activity> list = new ArrayList<>(activityStack);
        for (Activity activity : list) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        List<Activity> list = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
