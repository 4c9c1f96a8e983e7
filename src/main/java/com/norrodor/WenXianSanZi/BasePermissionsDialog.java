/*
 * Bottom-anchored, non-cancelable dialog that lists permission names with their descriptions, used
 * by BasePermissionsActivity in two modes chosen through setIsOne. In first-run mode only the
 * continue button shows, and it calls the registered showAlertDialog.onPositive; in the other mode
 * a settings area and tip text replace it, offering to end the process or open this app's system
 * settings. The mode and the list are read in onCreate, which Dialog runs on the first show(), so
 * setIsOne and setList must be called before show().
 */
package com.norrodor.WenXianSanZi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class BasePermissionsDialog extends Dialog {
    private Context context;
    private Button btn_xyb;//下一步
    private Button btn_esc;//退出
    private Button btn_szqx;//设置
    private LinearLayout lin_qxlb;
    private LinearLayout lin_szqx;
    private TextView tv_szts;
    private LinkedHashMap<String, String> list = new LinkedHashMap<>();
    /**
     * Dismisses before acting, so the dialog closes whichever button was pressed; buttons are
     * compared by identity with the fields set in onCreate.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BasePermissionsDialog.this.dismiss();
            if (v == btn_xyb) {
                if (sAlertDialog != null) sAlertDialog.onPositive();
            }
            if (v == btn_esc) {
                // This ends the whole process, not just the current activity.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            if (v == btn_szqx) {
                startAppSettings();
            }
        }
    };
    private showAlertDialog sAlertDialog;
    /**
     * False by default, which selects the settings mode.
     */
    private boolean IsOne = false;

    public interface showAlertDialog {
        void onPositive();
    }

    public class PermissionsBeen {
        public String name = "";//权限名称
        public String text = "";//权限说明
    }

    public BasePermissionsDialog(Context context) {
        // Applies the bottom_dialog style; the context is kept for inflating the rows and
        // launching the settings screen.
        super(context, R.style.bottom_dialog);
        this.context = context;
    }


    @Override
    public void show() {
        super.show();
        // Applied on every show: full width, height wrapping the content, pinned to the bottom
        // edge.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT; //宽度
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT; //高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setCancelable(false) also stops outside touches from closing the dialog, so only the
        // buttons dismiss it.
        setCancelable(false);//不响应back键
        setContentView(R.layout.base_mypermissionsdialog);
        lin_qxlb = (LinearLayout) findViewById(R.id.lin_qxlb);
        tv_szts = (TextView) findViewById(R.id.tv_szts);
        btn_xyb = (Button) findViewById(R.id.btn_xyb);
        lin_szqx = (LinearLayout) findViewById(R.id.lin_szqx);
        btn_esc = (Button) findViewById(R.id.btn_esc);
        btn_szqx = (Button) findViewById(R.id.btn_szqx);
        btn_xyb.setOnClickListener(onClick);
        btn_esc.setOnClickListener(onClick);
        btn_szqx.setOnClickListener(onClick);
        // IsOne true shows only the continue button; false shows the settings area and tip text
        // and hides the continue button.
        if (IsOne == true) {
            lin_szqx.setVisibility(View.GONE);
            tv_szts.setVisibility(View.GONE);
            btn_xyb.setVisibility(View.VISIBLE);
        } else {
            lin_szqx.setVisibility(View.VISIBLE);
            tv_szts.setVisibility(View.VISIBLE);
            btn_xyb.setVisibility(View.GONE);
        }
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cleared so the container holds only the rows built from list.
        lin_qxlb.removeAllViews();
        // LinkedHashMap iteration keeps insertion order; for each entry one row is inflated, with
        // the key in tv_qxmc and the value in tv_qxsm.
        for (Map.Entry<String, String> entry : list.entrySet()) {
            View v = layoutInflater.inflate(R.layout.base_mypermissionsdialog_item, null);
            TextView tv_qxmc = (TextView) v.findViewById(R.id.tv_qxmc);
            TextView tv_qxsm = (TextView) v.findViewById(R.id.tv_qxsm);
            tv_qxmc.setText(entry.getKey());
            tv_qxsm.setText(entry.getValue());
            lin_qxlb.addView(v);
        }

    }

    public void setshowAlertDialog(showAlertDialog sAlertDialog) {
        this.sAlertDialog = sAlertDialog;
    }

    public void setIsOne(boolean IsOne) {
        this.IsOne = IsOne;
    }

    public void setList(LinkedHashMap<String, String> list) {
        // Copies the entries so the dialog's list does not depend on the caller's map.
        this.list.clear();
        this.list.putAll(list);
    }

    private void initListView() {
    }


    //启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the app-details screen at this application.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
