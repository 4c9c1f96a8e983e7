/*
 * Holds one Handler on the main looper, so work posted from any thread runs on the UI thread.
 */
package com.norrodor.Utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerUtil {

    private static final HandlerUtil Instance = new HandlerUtil();
    private Handler handler = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static HandlerUtil getInstance() {
        return Instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
