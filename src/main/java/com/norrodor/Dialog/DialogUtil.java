/*
 * Shared helper for user prompts: a short toast, and two builders that create a MyAlertDialog,
 * show it at once and hand it back so the caller can dismiss it later. The one-button builder
 * picks the single-callback constructor; the two-button builder picks the double-callback one and
 * also decides whether a touch outside closes it.
 */
package com.norrodor.Dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具
 */
public class DialogUtil {

    private static final DialogUtil Instance = new DialogUtil();

    private DialogUtil() {
    }

    public static DialogUtil getInstance() {
        return Instance;
    }

    public void ToastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 单按钮提示框
     */
    public MyAlertDialog SingleDialogShow(Context context, String title, String message, MyAlertDialog.MyAlertSingleCallback callback) {
        MyAlertDialog dialog = new MyAlertDialog(context, title, message, callback);
        dialog.show();
        return dialog;
    }

    /**
     * 双按钮提示框
     *
     * @param isTouchOutside 点击外部是否关闭
     */
    public MyAlertDialog DoubleDialogShow(Context context, String title, String message, boolean isTouchOutside, MyAlertDialog.MyAlertDoubleCallback callback) {
        MyAlertDialog dialog = new MyAlertDialog(context, title, message, callback);
        dialog.setCanceledOnTouchOutside(isTouchOutside);
        dialog.show();
        return dialog;
    }
}
