/*
 * Two-button alert for a new version whose text and callback are filled in after construction and
 * before the first show. In forced mode it cannot be cancelled and shows only the confirm button,
 * whose press calls Confirm without closing.
 */
package com.norrodor.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 版本更新提示框，强制更新时不能取消
 */
public class UpdateDialog extends MyAlertDialog {

    private boolean mustUpdate;

    public interface UpdateCallback extends MyAlertDoubleCallback {
    }

    public UpdateDialog(Context context) {
        // The cast picks the double-callback constructor, so isDouble is true; a bare null would
        // be ambiguous between the two constructors.
        super(context, "发现新版本", "", (MyAlertDoubleCallback) null);
    }

    public void setUpdateinfo(String updateinfo) {
        this.message = updateinfo;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.doubleCallback = updateCallback;
    }

    /**
     * 强制更新：没有取消按钮，返回键和点击外部不关闭
     */
    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
        setCancelable(!mustUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btn_cancel.setText("以后再说");
        btn_confirm.setText("立即更新");
        if (mustUpdate) btn_cancel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A forced update stays open, so a failed download can be tried again.
        if (mustUpdate) {
            if (doubleCallback != null) doubleCallback.Confirm();
        } else {
            super.onClick(v);
        }
    }
}
