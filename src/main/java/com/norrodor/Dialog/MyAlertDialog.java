/*
 * Alert with a title, a message and one or two buttons; the constructor used fixes the mode
 * through isDouble and which callback is stored. onCreate fills in the texts and hides the cancel
 * button in single mode, and onClick routes a press to Cancel, Confirm or Prominent.
 */
package com.norrodor.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norrodor.WenXianSanZi.R;

/**
 * 提示框：标题、内容，一个按钮(MyAlertSingleCallback)或两个按钮(MyAlertDoubleCallback)
 */
public class MyAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Read only in onCreate, so subclasses may change title and message until the dialog is first
     * shown.
     */
    protected String title = "";
    protected String message = "";
    /**
     * True only for the double-callback constructor; it decides whether the confirm button calls
     * Confirm or Prominent.
     */
    protected boolean isDouble;
    protected MyAlertSingleCallback singleCallback;
    protected MyAlertDoubleCallback doubleCallback;
    protected Button btn_cancel, btn_confirm;

    public interface MyAlertSingleCallback {
        void Prominent();
    }

    public interface MyAlertDoubleCallback {
        void Cancel();

        void Confirm();
    }

    public MyAlertDialog(Context context, String title, String message, MyAlertSingleCallback singleCallback) {
        super(context);
        this.title = title;
        this.message = message;
        this.singleCallback = singleCallback;
    }

    public MyAlertDialog(Context context, String title, String message, MyAlertDoubleCallback doubleCallback) {
        super(context);
        this.title = title;
        this.message = message;
        this.doubleCallback = doubleCallback;
        this.isDouble = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_myalertdialog);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // In single mode only the confirm button remains, so a click cannot reach the cancel
        // branch.
        btn_cancel.setVisibility(isDouble ? View.VISIBLE : View.GONE);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * 按钮先关闭对话框，再回调
     */
    @Override
    public void onClick(View v) {
        dismiss();
        // Null callbacks are allowed; the press then just closes the dialog.
        if (v == btn_cancel) {
            if (doubleCallback != null) doubleCallback.Cancel();
        } else if (isDouble) {
            if (doubleCallback != null) doubleCallback.Confirm();
        } else {
            if (singleCallback != null) singleCallback.Prominent();
        }
    }
}
