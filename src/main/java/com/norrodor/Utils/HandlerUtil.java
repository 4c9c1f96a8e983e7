package com.norrodor.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerUtil {

    private static HandlerUtil Instance;
    private Handler handler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static HandlerUtil getInstance() {
        if (Instance == null) {
            synchronized (HandlerUtil.class) {
                if (Instance == null) {
                    Instance = new HandlerUtil();
                }
            }
        }
        return Instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
