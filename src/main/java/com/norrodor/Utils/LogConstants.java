/*
 * Debug logging switch with one pending stack trace: Log writes each message at debug level, then
 * any trace stored by setExceptionString at error level, and clears it so it is printed once.
 */
package com.norrodor.Utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出
 */
public class LogConstants {

    private static final String TAG = "WenXianSanZi";
    private static final LogConstants Instance = new LogConstants();
    /**
     * 是否输出日志（含网络请求日志）
     */
    private boolean isLog = true;
    private String exceptionString = "";

    private LogConstants() {
    }

    public static LogConstants getInstance() {
        return Instance;
    }

    /**
     * true时输出日志，MyHttpRequest据此添加请求日志拦截器
     */
    public boolean isLog() {
        return isLog;
    }

    /**
     * 记录异常信息，随下一次Log输出
     */
    public LogConstants setExceptionString(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        exceptionString = writer.toString();
        // Returning this lets the call chain straight into Log, e.g.
        // setExceptionString(e).Log("...").
        return this;
    }

    public void Log(String... msgs) {
        if (!isLog) return;
        for (String msg : msgs) {
            // String.valueOf prints a null message as "null".
            Log.d(TAG, String.valueOf(msg));
        }
        if (!exceptionString.isEmpty()) {
            Log.e(TAG, exceptionString);
            exceptionString = "";
        }
    }
}
