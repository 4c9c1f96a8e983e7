/*
 * Untitled dialog whose layout is chosen at construction: the public constructor uses the waiting
 * layout, subclasses pass their own, and touches outside do not close it.
 */
package com.norrodor.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.norrodor.WenXianSanZi.R;

/**
 * 等待框
 */
public class LoadingDialog extends Dialog {

    private final int layoutId;

    public LoadingDialog(Context context) {
        this(context, R.layout.base_loadingdialog);
    }

    protected LoadingDialog(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }
}
