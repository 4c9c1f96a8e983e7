/*
 * Runs the app end to end: it gives an UpdateServer the APK read from -Dapk as the release, places
 * the server's address in the ServerIP property and lets install permission follow -Dinstall. It
 * then steps the main looper for up to a minute, printing toasts and dialogs, confirming dialogs
 * and granting permissions, until an activity start ends the run. Either outcome is printed: the
 * opened MainActivity with its page URL, or another started intent together with the downloaded
 * APK files.
 */
package com.norrodor.WenXianSanZi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrodor.CustomView.MyWebview;
import com.norrodor.Utils.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import stubs.UpdateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from SplashActivity under Robolectric, with the update server stand-in holding
 * the release given by -Drelease, and prints what each screen shows. Where the app waits for the
 * person using it, it takes the positive answer. Run by `mvn test -Pstart`, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get(System.getProperty("apk")));
        UpdateServer server = new UpdateServer(0);
        server.release(System.getProperty("release", "1.0"), "修复已知问题", apk);
        // Set before any activity is built, so it is in place when the app starts.
        System.setProperty("ServerIP", server.address());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setCanRequestPackageInstalls(!"false".equals(System.getProperty("install")));
        System.out.println("== 更新服务 " + server.address() + " 版本 " + System.getProperty("release", "1.0"));

        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("SplashActivity", current.getWindow().getDecorView());
        Dialog lastDialog = null;
        ShadowActivity.PermissionsRequest lastRequest = null;
        String lastToast = null;
        // Wall-clock limit of 60 s; a run that reaches no activity start simply ends when it
        // expires.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper by 100 ms per pass so posted UI work and delays run, while
            // the real sleep leaves time for work on other threads to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(lastToast)) {
                lastToast = ShadowToast.getTextOfLatestToast();
                System.out.println("== 提示: " + lastToast);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Comparing by identity with lastDialog handles each dialog once, so a forced update
            // dialog that stays open after its click is not pressed again.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                print(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                // Both ids are tried in order, and only a button that is shown on screen is
                // clicked.
                for (int id : new int[]{R.id.btn_xyb, R.id.btn_confirm}) {
                    View button = dialog.findViewById(id);
                    if (button != null && button.isShown()) {
                        System.out.println("   点击 " + ((TextView) button).getText());
                        button.performClick();
                    }
                }
            }
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            // Plays the system's part: grants the permissions and reports every one as granted
            // back to the activity.
            if (request != null && request != lastRequest) {
                lastRequest = request;
                System.out.println("== 系统权限请求 " + Arrays.toString(request.requestedPermissions) + ": 允许");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            Intent intent = shadowOf(current).getNextStartedActivity();
            // Permission request intents are handled above, so only other starts end the loop.
            if (intent == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue;
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
                current = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
                print("MainActivity", current.getWindow().getDecorView());
                MyWebview webview = current.findViewById(R.id.mywebview);
                System.out.println("   网页: " + shadowOf(webview).getLastLoadedUrl());
                break;
            }
            System.out.println("== 打开 " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            // Any other intent, such as one opening a downloaded APK, ends the run after listing
            // the APK folder and comparing each file with the bytes given to the server.
            File[] files = new File(CommonClass.getPathFile(CommonClass.PathFileName_APK)).listFiles();
            for (File file : files) {
                System.out.println("   " + file + ": " + file.length() + " 字节"
                        + (Arrays.equals(Files.readAllBytes(file.toPath()), apk) ? "，与服务端安装包相同" : ""));
            }
            break;
        }
        server.stop();
    }

    private static void print(String name, View root) {
        StringBuilder sb = new StringBuilder();
        texts(root, sb);
        System.out.println("== " + name + ":" + sb);
    }

    private static void texts(View view, StringBuilder sb) {
        // A hidden or gone view skips its whole subtree, so texts inside hidden containers are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews too, so their labels appear; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
