/*
 * Runtime-permission flow for activities: requestPermission checks the given permissions and, if
 * all are granted, calls permissionSuccess at once; otherwise it shows an explanation dialog whose
 * continue button requests the denied ones. onRequestPermissionsResult matches the stored request
 * code and calls permissionSuccess, or calls permissionFail and then shows a second dialog that
 * offers the app settings. The permission descriptions and the request code are kept in fields so
 * the later result callback and the settings dialog can reuse them. Subclasses override the two
 * empty hooks.
 */
package com.norrodor.WenXianSanZi;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 动态存储权限基类
 */
public abstract class BasePermissionsActivity extends AppCompatActivity {
    private final String TAG = "MPermissions";
    /**
     * 0x00099 is only the starting value; each requestPermission call replaces it.
     */
    private int REQUEST_CODE_PERMISSION = 0x00099; //权限请求码
    /**
     * Holds the name-to-description pairs; their insertion order sets the row order in both
     * dialogs.
     */
    private LinkedHashMap<String, String> permissmap = new LinkedHashMap<>();
    private BasePermissionsDialog myPermissionsDialog;


    public void requestPermission(final String[] permissions, LinkedHashMap<String, String> permissmap, int REQUEST_CODE_PERMISSION) {
        this.permissmap.clear();
        // Copied rather than kept by reference, so the caller may reuse or change its map
        // afterwards.
        this.permissmap.putAll(permissmap);
        this.myPermissionsDialog = new BasePermissionsDialog(this);
        // First-run mode: the dialog shows only the continue button, which is wired to onPositive.
        myPermissionsDialog.setIsOne(true);
        myPermissionsDialog.setList(this.permissmap);
        myPermissionsDialog.setshowAlertDialog(new BasePermissionsDialog.showAlertDialog() {
            @Override
            public void onPositive() {
                // The denied list is computed when the button is pressed, not when the dialog is
                // built.
                List<String> deniedPermissions = getDeniedPermissions(permissions);
                String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                ActivityCompat.requestPermissions(BasePermissionsActivity.this,
                        permissionArray, BasePermissionsActivity.this.REQUEST_CODE_PERMISSION);
            }
        });
        // Assigned before the check below so permissionSuccess receives the new code; onPositive
        // also reads this field at click time, so it uses the same value.
        this.REQUEST_CODE_PERMISSION = REQUEST_CODE_PERMISSION;
        if (checkPermissions(permissions)) {
            permissionSuccess(this.REQUEST_CODE_PERMISSION);//检查授权
        } else {
            myPermissionsDialog.show();//弹出友情提醒框
        }
    }

    /**
     * 是否需要权限
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissions(String[] permissions) {
        // Before Android 6.0 (M), permissions are granted at install, so every permission counts
        // as granted; an empty array also returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //没有授权的权限
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is requested again when it is not granted, or when the system reports
            // that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, permission) !=
                    PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission)) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }


    @SuppressLint({"NewApi", "Override"})
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are only passed on to super.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                permissionSuccess(REQUEST_CODE_PERMISSION);
            } else {
                this.permissionFail(REQUEST_CODE_PERMISSION);
                this.showTipsDialog();
            }
        }
    }

    /**
     * 确认所有的权限是否都已授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing was granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // Example: [GRANTED, DENIED] returns false at the second entry; an empty array skips the
        // loop and returns false through the length check.
        return grantResults.length > 0;
    }

    /**
     * 显示提示对话框
     */
    public void showTipsDialog() {
        // A fresh dialog in settings mode is built each time, reusing the stored descriptions.
        myPermissionsDialog = new BasePermissionsDialog(this);
        myPermissionsDialog.setIsOne(false);
        myPermissionsDialog.setList(permissmap);
        myPermissionsDialog.show();
    }


    /**
     * 申请权限成功后回调的方法
     *
     * @param REQUEST_CODE_PERMISSION
     */
    public void permissionSuccess(int REQUEST_CODE_PERMISSION) {

    }

    /**
     * 用户没有授权权限回调的方法
     *
     * @param REQUEST_CODE_PERMISSION
     */
    public void permissionFail(int REQUEST_CODE_PERMISSION) {

    }
}
