/*
 * Download progress box built on LoadingDialog with its own layout, so it keeps the untitled
 * window and ignores outside touches. onCreate finds the bar and size label, and setSize then
 * updates both on the main thread, which lets a download thread report progress directly.
 */
package com.norrodor.Dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norrodor.CustomView.HorizontalProgressBar;
import com.norrodor.Utils.CommonClass;
import com.norrodor.Utils.HandlerUtil;
import com.norrodor.WenXianSanZi.R;

/**
 * 下载进度框
 */
public class DownloadDialog extends LoadingDialog {

    private HorizontalProgressBar hpb_progress;
    private TextView tv_size;

    public DownloadDialog(Context context) {
        super(context, R.layout.base_downloaddialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hpb_progress = (HorizontalProgressBar) findViewById(R.id.hpb_progress);
        tv_size = (TextView) findViewById(R.id.tv_size);
    }

    /**
     * 显示已下载大小，可在下载线程调用
     *
     * @param size  已下载字节数
     * @param total 总字节数
     */
    public void setSize(final long size, final long total) {
        // hpb_progress and tv_size exist only after onCreate, which runs on the first show(), so
        // setSize is meant to follow show().
        HandlerUtil.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Percent from bytes, e.g. 512 of 2048 gives 25; a total of 0 shows 0 instead of
                // NaN or Infinity.
                hpb_progress.setCurrentProgress(total > 0 ? size * 100f / total : 0);
                tv_size.setText(CommonClass.getReadableFileSize(size) + "/" + CommonClass.getReadableFileSize(total));
            }
        });
    }
}
