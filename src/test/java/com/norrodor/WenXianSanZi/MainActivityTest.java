/*
 * Checks MainActivity's web view and back key: the home page load and its loading dialog, going
 * back through history except from the index page, the double back press that exits, web downloads
 * saved and opened as an APK, and non-web links sent out as intents. Downloads come from the
 * update server in TestSupport and are awaited with waitUntil.
 */
package com.norrodor.WenXianSanZi;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.norrodor.CustomView.MyWebview;
import com.norrodor.Dialog.DownloadDialog;
import com.norrodor.Utils.CommonClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import static com.norrodor.TestSupport.forgetFileProviderRoots;
import static com.norrodor.TestSupport.server;
import static com.norrodor.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One back key-down event, reused for every press.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Before
    public void setUp() throws Exception {
        // Cleared so the content URI of the download is built from this test's storage root.
        forgetFileProviderRoots();
    }

    @Test
    public void loadsPortalAndGoesBackInHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWebview webview = main.findViewById(R.id.mywebview);
        ShadowWebView shadow = shadowOf(webview);
        assertEquals("https://portal.example", shadow.getLastLoadedUrl());
        // The client is driven by hand: page start shows the loading dialog and page finish
        // dismisses it.
        shadow.getWebViewClient().onPageStarted(webview, "https://portal.example", null);
        assertTrue("loading dialog", ShadowDialog.getLatestDialog().isShowing());
        shadow.getWebViewClient().onPageFinished(webview, "https://portal.example");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadow.pushEntryToHistory("https://portal.example");
        shadow.pushEntryToHistory("https://portal.example/Home/Detail/1");
        // With an earlier page in history, back is consumed and calls goBack once.
        assertTrue(webview.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadow.getGoBackInvocations());

        shadow.pushEntryToHistory("https://portal.example/Home/Index");
        assertFalse("no going back from a no-go-back page", webview.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press is consumed and only shows a toast.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 1.6 s of real time passes, past the 1.5 s window, so the next press counts as a first
        // press again.
        Thread.sleep(1600);
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals("presses 1.6 s apart toast again", "再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A press right after the previous one finishes the activity and kills the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void webDownloadsAreSavedAndOpenedAndOtherLinksLeave() throws Exception {
        byte[] apk = new byte[3000];
        // The update server serves a 3000-byte release under the 4.0 name.
        server().release("4.0", "", apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyWebview webview = main.findViewById(R.id.mywebview);
        // The query is dropped from the saved file's name.
        shadowOf(webview).getDownloadListener().onDownloadStart(server().address() + "Download/4.0.apk?x=1", "", "", "", 0);
        Intent[] open = new Intent[1];
        waitUntil(() -> (open[0] = shadowOf(main).getNextStartedActivity()) != null);
        File file = new File(CommonClass.getPathFile("WebView"), "4.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DownloadDialog).findFirst().get();
        // 3000 bytes is about 2.93 KB, shown as 2.9 KB for both done and total.
        assertEquals("2.9 KB/2.9 KB", ((TextView) progress.findViewById(R.id.tv_size)).getText().toString());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, open[0].getAction());
        assertEquals("application/vnd.android.package-archive", open[0].getType());
        assertEquals(CommonClass.getUri(file.getPath()), open[0].getData());

        // A link that is not http is overridden and handed to the system as a browsable VIEW
        // intent.
        assertTrue("the web view does not load it too", shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "tel:10086"));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
        assertTrue(call.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
