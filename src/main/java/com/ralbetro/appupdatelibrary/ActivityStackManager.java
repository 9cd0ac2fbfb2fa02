package com.ralbetro.appupdatelibrary;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Activities and their class names live in two static stacks, and every add or remove updates both
 * together.
 */
public class ActivityStackManager {
    // 栈中activity类名集合
    private static Stack<String> mActivityName;
    // 栈中activity集合
    private static Stack<Activity> mActivityStack;
    private static ActivityStackManager activityCollector;
    /**
     * 从表面上看： 第一次判断instance不等于null主要是避免不必要的同步，然后第二个判断才是对singleton实例的创建，
     * 第二次判断是防止有多个线程通过了第一次判断，然后执行同步代码，如果没有第二次判断那么实例singleton还是会被创建多次。
     * 除去同步代码，singleton实例化的代码同时只能被一个线程访问了。
     */
    public static synchronized ActivityStackManager getInstance() {
        if (activityCollector == null) {
            synchronized (ActivityStackManager.class) {
                if (activityCollector == null) {
                    activityCollector = new ActivityStackManager();
                }
            }
        }
        return activityCollector;
    }

    private ActivityStackManager() {
        if (mActivityStack == null) {
            mActivityStack = new Stack<>();
        }
        // 获取栈中activity类名的集合，主要是先进后出
        if (mActivityName == null) {
            mActivityName = new Stack<>();
        }
    }

    /**
     * 入栈（压入）
     */
    public void pushActivity(Activity activity) {
        if (activity != null) {
            // 获取当前activity的类名
            String currActivity = activity.getLocalClassName();
            // 保证同个界面不会多次入栈
            if (!mActivityName.contains(currActivity)) {// 不存在就入栈
                mActivityStack.add(activity);
                mActivityName.add(currActivity);
            } else { // 如果入栈的activity已经存在就进行出栈操作，取消转场动画
                //出栈操作
                if (mActivityStack.remove(activity)) {
                    mActivityName.remove(currActivity);
                }
                // 结束activity
                activity.finish();
                // 设置无转场动画
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 出栈（弹出）
     *
     * @param activity 指定出栈
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            // 指定的activity存在于栈中才执行出栈
            if (mActivityStack.contains(activity) &&
                    mActivityName.contains(activity.getLocalClassName())) {
                // 出栈指定的activity
                mActivityStack.remove(activity);
                mActivityName.remove(activity.getLocalClassName());
            }
        }
    }

    /**
     * 出栈（弹出）
     */
    public void finishedApp() {
        // pop is last-in-first-out, so the most recently pushed activity finishes first.
        while (mActivityStack.isEmpty() == false) {
            // 删除掉顶部的元素&清除第一个元素
            Activity activity = mActivityStack.pop();
            if (activity != null) {
                // 结束activity
                activity.finish();
            }
        }
        // 清空栈中所有元素
        mActivityStack.clear();
        mActivityName.clear();
    }

    /**
     * 处理指定activity以外的界面全部出栈
     */
    public void finishedApp(Activity activity) {
        while (mActivityStack.isEmpty() == false) {
            // The kept activity is popped too, so the stack always ends empty.
            Activity currActivity = mActivityStack.pop();
            if (currActivity != null && currActivity != activity) {
                currActivity.finish();
            }
        }
        mActivityName.clear();
    }

    /**
     * 处理指定activity以外的界面全部出栈
     *
     * @param excludeClazzs 数组，为null都出栈
     */
    public void finishedApp(Class<? extends Activity>... excludeClazzs) {
        // A null or empty array finishes everything. Matching is by exact class, so subclasses of
        // an excluded class are still finished. Excluded activities are also popped.
        while (mActivityStack.isEmpty() == false) {
            Activity currActivity = mActivityStack.pop();
            if (currActivity != null) {
                if (excludeClazzs != null && excludeClazzs.length > 0) {
                    List<Class<? extends Activity>> excludeList =
                            Arrays.asList(excludeClazzs);
                    if (excludeList.contains(currActivity.getClass())) {
                        // 包含不进行销毁
                        continue;
                    } else {
                        // 不包含类进行销毁
                        currActivity.finish();
                    }
                } else {
                    currActivity.finish();
                }
            }
        }
        mActivityName.clear();
    }

    /**
     * 退出整个app
     */
    public void exitApp() {
        this.finishedApp();
        // All activities are finished first, then the process is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
