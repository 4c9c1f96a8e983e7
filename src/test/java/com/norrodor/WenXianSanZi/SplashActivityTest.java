package com.norrodor.WenXianSanZi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrodor.Dialog.UpdateDialog;
import com.norrodor.Utils.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import static com.norrodor.TestSupport.forgetFileProviderRoots;
import static com.norrodor.TestSupport.server;
import static com.norrodor.TestSupport.serverDown;
import static com.norrodor.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final byte[] APK = "apk bytes".getBytes();

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
    }

    @Test
    public void launchRevealsThenAsksForStorage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.toolbar).getVisibility());
        assertNull(splash.getSupportActionBar());
        assertEquals(1, ((LinearLayout) splash.findViewById(R.id.lin_main)).getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("存储权限", text(dialog, R.id.tv_qxmc));
        assertEquals("软件更新/保存文件", text(dialog, R.id.tv_qxsm));
        assertEquals(View.GONE, dialog.findViewById(R.id.lin_szqx).getVisibility());
        dialog.findViewById(R.id.btn_xyb).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(2, request.requestCode);
    }

    @Test
    public void refusalLeadsToSettingsOrExit() {
        SplashActivity splash = askForStorage();
        Dialog first = ShadowDialog.getLatestDialog();
        splash.onRequestPermissionsResult(0x99, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame("a stale request code is ignored", first, ShadowDialog.getLatestDialog());
        splash.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals("an interrupted request grants nothing", View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_szts).getVisibility());

        splash.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.tv_szts).getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.btn_xyb).getVisibility());
        assertEquals("存储权限", text(tips, R.id.tv_qxmc));
        tips.findViewById(R.id.btn_szqx).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.norrodor.WenXianSanZi", settings.getDataString());

        splash.showTipsDialog();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_esc).performClick();
            fail("退出 ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noNewerVersionOpensMain() throws Exception {
        server().release("1.0", "无", APK);
        SplashActivity splash = grantStorage();
        assertTrue("the check shows the loading dialog", ShadowDialog.getLatestDialog().isShowing());
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedCheckStillOpensMain() throws Exception {
        serverDown();
        try {
            SplashActivity splash = grantStorage();
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        } finally {
            server();
        }
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        server().release("2.0", "修复已知问题", APK);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        SplashActivity splash = grantStorage();
        UpdateDialog update = confirmUpdate();

        Intent install = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.norrodor.WenXianSanZi.provider/APP_File/APK/WenXianSanZi2.0.apk", install.getDataString());
        File apk = new File(CommonClass.getPathFile("APK"), "WenXianSanZi2.0.apk");
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertTrue("a forced update stays open", update.isShowing());

        // a failed install offers to retry...
        failInstall(splash);
        assertEquals("软件未安装成功，确认重新安装吗？", text(ShadowDialog.getLatestDialog(), R.id.tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(install.getDataString(), nextStarted(splash).getDataString());
        // ...or the manual install, which ends the app
        failInstall(splash);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        Dialog manual = ShadowDialog.getLatestDialog();
        assertTrue(text(manual, R.id.tv_message).endsWith(apk.getPath()));
        manual.findViewById(R.id.btn_confirm).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutInstallPermissionLeadsToUnknownSources() throws Exception {
        server().release("2.1", "修复已知问题", APK);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        SplashActivity splash = grantStorage();
        confirmUpdate();
        waitUntil(() -> "安装失败".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent settings = nextStarted(splash);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.norrodor.WenXianSanZi", settings.getDataString());
    }

    @Test
    public void emptyDownloadFails() throws Exception {
        server().release("3.0", "空安装包", new byte[0]);
        SplashActivity splash = grantStorage();
        UpdateDialog update = confirmUpdate();
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(update.isShowing());
    }

    private SplashActivity askForStorage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_xyb).performClick();
        // the system's permission prompt
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        return splash;
    }

    private SplashActivity grantStorage() {
        SplashActivity splash = askForStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    private UpdateDialog confirmUpdate() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, update.findViewById(R.id.btn_cancel).getVisibility());
        update.onBackPressed();
        assertTrue("a forced update can't be declined", update.isShowing());
        update.findViewById(R.id.btn_confirm).performClick();
        return update;
    }

    private void failInstall(SplashActivity splash) {
        ShadowActivity.IntentForResult install = shadowOf(splash).getNextStartedActivityForResult();
        splash.onActivityResult(install.requestCode, Activity.RESULT_CANCELED, null);
    }

    private static Intent nextStarted(SplashActivity splash) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
