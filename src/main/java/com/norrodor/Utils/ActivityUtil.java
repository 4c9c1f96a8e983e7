/*
 * Keeps open activities in one shared list that callers add to and remove from, so exitSystem can
 * finish them all and then end the process.
 */
package com.norrodor.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，退出程序
 */
public class ActivityUtil {

    private static final ActivityUtil Instance = new ActivityUtil();
    private List<Activity> activityList = new ArrayList<>();

    private ActivityUtil() {
    }

    public static ActivityUtil getInstance() {
        return Instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有Activity并结束进程
     */
    public void exitSystem() {
        // Walks a copy so that removeActivity calls made while finishing cannot change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
