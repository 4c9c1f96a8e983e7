/*
 * Checks the server for a newer app version and guides the user through downloading and installing
 * it. Update posts the device type and current version to "Update/Info/". When the reply has
 * status 1 and data, it shows an update dialog whose confirm button downloads the APK through
 * MyHttpRequest and hands it to InstallAPK. InstallAPK checks the file and the
 * install-unknown-apps permission, launches the system installer, and on failure loops back
 * through a retry or a manual-install dialog. A failed check, a reply without an update, or the
 * Cancel button ends in UpdateCallback.NoUpdated.
 */
package com.norrodor.Http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.norrodor.Dialog.DialogUtil;
import com.norrodor.Dialog.MyAlertDialog;
import com.norrodor.Dialog.UpdateDialog;
import com.norrodor.Message.UpdateBean;
import com.norrodor.Message.VersionBean;
import com.norrodor.Utils.ActivityUtil;
import com.norrodor.Utils.CommonClass;
import com.norrodor.Utils.GsonUtil;
import com.norrodor.Utils.LogConstants;
import com.norrodor.WenXianSanZi.BaseActivity;
import com.norrodor.WenXianSanZi.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新工具
 */

public class UpdateUtils {

    private static UpdateUtils Instance;
    /**
     * Replaced by each getInstance call and passed on to MyHttpRequest, so dialogs and downloads
     * use the Context of the latest caller.
     */
    private static Context mcontext;

    private UpdateUtils() {
    }

    public static UpdateUtils getInstance(Context context) {
        mcontext = context;
        if (Instance == null) {
            synchronized (UpdateUtils.class) {
                if (Instance == null) {
                    Instance = new UpdateUtils();
                }
            }
        }
        return Instance;
    }

    public interface UpdateCallback {
        /**
         * Signals that the caller can carry on without updating.
         */
        void NoUpdated();
    }

    /**
     * 更新
     *
     * @param updateCallback 更新结果回调
     */
    public void Update(@NonNull final UpdateCallback updateCallback) {

        Map<String, String> map = new HashMap<>();
        map.put("DeviceType", mcontext.getResources().getString(R.string.phone_type));
        map.put("VersionNumber", CommonClass.getVersionName());
        MyHttpRequest.getInstance(mcontext).PostRequest(UpdateBean.class, "Update/Info/", map, true, true, new MyHttpRequest.HttpRequetCallback<UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                // Any status other than 1, or a null data field, is treated as no update and goes
                // to the else branch.
                if (bean.getStatus() == 1 && bean.getData() != null) {
                    // The data field holds a JSON string that is parsed a second time, into
                    // VersionBean.
                    final VersionBean versionBean = GsonUtil.JsonToBean(bean.getData(), VersionBean.class);
                    UpdateDialog dialog = new UpdateDialog(mcontext);
                    dialog.setUpdateinfo("更新说明:" + versionBean.getInfo());
                    dialog.setMustUpdate(true);
                    dialog.setUpdateCallback(new UpdateDialog.UpdateCallback() {
                        @Override
                        public void Cancel() {
                            if (updateCallback != null) updateCallback.NoUpdated();
                        }

                        @Override
                        public void Confirm() {
                            // For example, app name "Demo" and version "2.1" give "Demo2.1.apk";
                            // wrapping the name in File and taking getName keeps only the text
                            // after the last slash.
                            String apkName = new File(mcontext.getResources().getString(R.string.app_name)
                                    + versionBean.getVersionNumber() + ".apk").getName();
                            final String apkPath = CommonClass.getPathFile("APK") + "/" + apkName;
                            // isToastShow is true, so a failed download already shows its own
                            // error dialog; the empty onFailure below adds nothing to that.
                            MyHttpRequest.getInstance(mcontext).DownloadFile(versionBean.getDownloadUrl(), apkPath, true, true, new MyHttpRequest.DownloadFileCallback() {
                                @Override
                                public void onSuccess(String FilePath) {
                                    InstallAPK(FilePath, true);
                                }

                                @Override
                                public void onFailure() {

                                }
                            });
                        }
                    });
                    dialog.show();
                } else {
                    if (updateCallback != null) updateCallback.NoUpdated();
                }
            }

            @Override
            public void onFailure() {
                // 检查失败时不阻塞启动
                if (updateCallback != null) updateCallback.NoUpdated();
            }
        });

    }

    /**
     * 安装APK
     *
     * @param apkpath  安装包路径
     * @param isUpdate 是否更新
     */
    private void InstallAPK(final String apkpath, final boolean isUpdate) {
        try {
            // Stops early with a dialog when no file exists at the given path.
            if (!CommonClass.getFileIsExist(apkpath, false)) {
                DialogUtil.getInstance().SingleDialogShow(mcontext, "安装失败", "安装包不存在", null);
                return;
            }
            boolean Canuse = true;
            // Before Android 8.0 there is no per-app install permission to check, so Canuse stays
            // true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Canuse = mcontext.getPackageManager().canRequestPackageInstalls();
            }
            if (Canuse) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces the whole flag set, so after the next line only
                // FLAG_GRANT_READ_URI_PERMISSION is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(CommonClass.getUri(apkpath),
                        "application/vnd.android.package-archive");
                // onError offers a retry: Confirm calls InstallAPK again, and Cancel moves on to
                // the manual-install dialog.
                BaseActivity.getInstance().startIntentForResult(intent, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onError() {
                        // When isUpdate is true, setCancelable(false) keeps this dialog from being
                        // dismissed without a choice.
                        DialogUtil.getInstance().DoubleDialogShow(mcontext, "安装失败", "软件未安装成功，确认重新安装吗？",
                                false, new MyAlertDialog.MyAlertDoubleCallback() {
                                    @Override
                                    public void Cancel() {
                                        initDialog(apkpath, isUpdate);
                                    }

                                    @Override
                                    public void Confirm() {
                                        InstallAPK(apkpath, isUpdate);
                                    }
                                }).setCancelable(!isUpdate);
                    }

                    @Override
                    public void onSuccess(Intent data) {

                    }
                });
            } else {
                DialogUtil.getInstance().SingleDialogShow(mcontext, "安装失败", "手机安全限制，自动安装应用需要打开未知来源权限，请去设置中开启权限", new MyAlertDialog.MyAlertSingleCallback() {
                    @Override
                    public void Prominent() {
                        // Opens the system screen for this package's unknown-sources setting; both
                        // result branches call InstallAPK again, which re-checks the permission.
                        Uri packageURI = Uri.parse("package:" + mcontext.getPackageName());
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                        BaseActivity.getInstance().startIntentForResult(intent, new BaseActivity.ActivityResultCallback() {
                            @Override
                            public void onSuccess(Intent data) {
                                InstallAPK(apkpath, isUpdate);
                            }

                            @Override
                            public void onError() {
                                InstallAPK(apkpath, isUpdate);
                            }
                        });
                    }
                }).setCancelable(!isUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are only logged here; no callback or dialog reports them.
            LogConstants.getInstance().setExceptionString(e).Log("安装失败");
        }
    }

    /**
     * 安装失败提示对话框
     */
    private void initDialog(final String apkpath, final boolean isUpdate) {
        DialogUtil.getInstance().SingleDialogShow(mcontext, "安装失败", "软件安装失败，请选择安装包手动安装！" +
                "安装包路径：" + apkpath, new MyAlertDialog.MyAlertSingleCallback() {
            @Override
            public void Prominent() {
                // In the update flow this dialog cannot be dismissed, and its button closes the
                // app, leaving the user to install from the path shown.
                if (isUpdate) ActivityUtil.getInstance().exitSystem();
            }
        }).setCancelable(!isUpdate);
    }
}
