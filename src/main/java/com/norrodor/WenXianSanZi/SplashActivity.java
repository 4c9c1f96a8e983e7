/*
 * Splash screen: hides the toolbar and navigation bar, makes the content background transparent
 * and plays setAnimatorCircularOpen on lin_main. When that animation ends it requests permission
 * to write external storage with code 2; permissionSuccess then runs the UpdateUtils update check,
 * and its NoUpdated callback opens MainActivity and finishes this screen.
 */
package com.norrodor.WenXianSanZi;

import android.Manifest;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.norrodor.Http.UpdateUtils;
import com.norrodor.Utils.AnimatorUtil;

import java.util.LinkedHashMap;

public class SplashActivity extends BaseActivity {
    private LinearLayout mLinMain;

    @Override
    protected Integer setRootView() {
        // These calls work inside setRootView because BaseActivity assigns the toolbar, lin_main
        // and mActivity before calling it.
        setTitleDisplay(false);
        setMainBackgroundColor(Color.TRANSPARENT);
        hideBottomUIMenu();
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mLinMain = $$(R.id.lin_main);
        AnimatorUtil mu = new AnimatorUtil();
        mu.setAnimationCallback(new AnimatorUtil.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                // The permission request therefore starts only once the opening animation has
                // finished.
                initPermission();
            }
        });
        mu.setAnimatorCircularOpen(mLinMain, 500l);
    }

    @Override
    protected void initAdapter() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initPermission() {
        String[] permissionlist = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The key is the name and the value the description shown on one row of the permission
        // dialog.
        map.put("存储权限", "软件更新/保存文件");
        // Request code 2 is the value that permissionSuccess and permissionFail receive.
        requestPermission(permissionlist, map, 2);
    }

    @Override
    public void permissionSuccess(int REQUEST_CODE_PERMISSION) {
        // Reached either directly from requestPermission when storage access is already granted,
        // or from onRequestPermissionsResult after the user allows it.
        super.permissionSuccess(REQUEST_CODE_PERMISSION);
        UpdateUtils.getInstance(mActivity).Update(new UpdateUtils.UpdateCallback() {
            @Override
            public void NoUpdated() {
                // With no bundle and no callback, MainActivity is started plainly, and because
                // ISclose is true the splash finishes.
                startActivityForResult(MainActivity.class, true);
            }
        });
    }


}
