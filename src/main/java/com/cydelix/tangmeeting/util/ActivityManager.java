/*
 * Keeps a process-wide stack of open activities, newest on top, and finishes chosen ones on
 * request. Activities enter through addActivity and leave through removeActivity. clearBefore and
 * exit empty the stack themselves. clear(clz) only calls finish(), and clearAfter only calls
 * finish() on BaseActivity entries; in both cases the entry stays until a later removeActivity
 * call. getInstance hands every caller the same stack.
 */
package com.cydelix.tangmeeting.util;

import android.app.Activity;

import com.cydelix.core.base.BaseActivity;
import com.cydelix.net.utils.LogUtil;

import java.util.Stack;

/**
 * 描    述：activity的工具类，能够改动
 *
 */
public class ActivityManager {

    private static final String TAG = ActivityManager.class.getSimpleName();
    /**
     * The top is the most recently added activity, and the same instance appears twice if it is
     * added twice.
     */
    private Stack<Activity> activityStack = new Stack<>();
    private static ActivityManager instance;

    private ActivityManager() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ActivityManager getInstance() {
        if (null == instance) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     * @param activity activity
     */
    public void addActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 堆栈只保留栈顶的activity，结束其余的activity
     */
    public void clearBefore() {
        if (!activityStack.isEmpty()) {
            // The top activity is set aside so it survives; with a single entry the loop is
            // skipped and that entry is pushed straight back.
            Activity currentActivity = activityStack.pop();
            if (!activityStack.isEmpty()) {
                do {
                    Activity tmpActivity = activityStack.pop();
                    // A null entry stops the finishing early, and the entries below it are dropped
                    // by clear() without being finished.
                    if (tmpActivity == null) {
                        break;
                    }
                    tmpActivity.finish();
                } while (!activityStack.isEmpty());
            }

            activityStack.clear();
            activityStack.push(currentActivity);
        }
    }

    /**
     * 从堆栈移除Activity
     *
     */
    public void removeActivity(Activity activity) {
        // A null argument throws NullPointerException here, before the stack is touched.
        // Stack.remove drops only the first matching entry and does nothing if there is none.
        LogUtil.i(TAG, "remove activity: " + activity.toString());
        activityStack.remove(activity);
    }

    /**
     * 退出所有的activity
     */
    public void exit() {
        // Walks from the top (index size-1) down to 0, so newer screens finish first; on an empty
        // stack len is -1 and the loop never runs. System.exit then ends the process.
        int len = activityStack.size() - 1;
        for (int i = len; i >= 0; i--) {
            activityStack.get(i).finish();
        }
        activityStack.clear();
        System.exit(0);
    }


    /**
     * 获取当前前台的activity
     *
     * @return 当前存在于堆栈中的activity
     */
    public Activity getCurrentActivity() {
        // Returns the top entry without popping it, or null when the stack is empty.
        Activity activity = null;
        if (!activityStack.isEmpty()) {
            activity = activityStack.peek();
            LogUtil.i(TAG, "current activity: " + activity.toString());
        }
        return activity;
    }

    /**
     * 栈内是否包含指定的activity
     *
     */
    public boolean hasActivity(Class<? extends Activity> clz) {
        for (Activity activity : activityStack) {
            // isInstance also matches subclasses of clz and is false for null entries.
            if (clz.isInstance(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除activity，保留指定的
     * @param clz class
     */
    public void clearAfter(Class<? extends Activity> clz) {
        if (!activityStack.empty()) {
            // Finishes entries from the top until an instance of clz is on top; if none matches,
            // every entry is finished. Example: with the stack A,B,C and clz B, C is finished and
            // the walk stops at B.
            Activity topActivity = activityStack.peek();

            do {
                if (clz.isInstance(topActivity)) {
                    break;
                }
                topActivity.finish();
                // BaseActivity entries are not popped here, so the next peek moves on only if that
                // activity's finish() takes it off this stack; otherwise the same entry is seen
                // again.
                if (!(topActivity instanceof BaseActivity)) {
                    activityStack.pop();
                }
                if (activityStack.isEmpty()) {
                    break;
                }
                topActivity = activityStack.peek();
            } while (true);
        }
    }

    /**
     * 清除activity 
     * @param clz class
     */
    public void clear(Class<? extends Activity> clz) {
        // Finishes every match, top first, but leaves each one in the stack until removeActivity
        // is called for it.
        int len = activityStack.size();
        for (int i = len - 1; i >= 0; i--) {
            Activity currentActivity = activityStack.get(i);
            if (clz.isInstance(currentActivity)) {
                currentActivity.finish();
            }
        }
    }


}
