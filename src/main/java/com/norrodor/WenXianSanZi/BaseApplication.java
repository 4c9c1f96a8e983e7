/*
 * Saves the running Application in onCreate for other classes to reach; getInstance returns null
 * before that.
 */
package com.norrodor.WenXianSanZi;

import android.app.Application;

/**
 * 应用入口，保存Application实例供工具类使用
 */
public class BaseApplication extends Application {

    private static BaseApplication Instance;

    public static BaseApplication getInstance() {
        return Instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Instance = this;
    }
}
