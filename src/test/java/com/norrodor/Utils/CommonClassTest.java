/*
 * Checks CommonClass helpers under Robolectric: folders and files under the external storage root,
 * Base64 and bitmap conversions, shrinking and rotating large photos, the intents it starts or
 * builds, and device info and text formatting. Helpers that take no activity start their intents
 * on the application, so those are read from the application's shadow. FileProvider's cached roots
 * are cleared before each test so the content URIs checked here are built from this test's storage
 * root.
 */
package com.norrodor.Utils;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.norrodor.WenXianSanZi.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Random;

import static com.norrodor.TestSupport.forgetFileProviderRoots;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonClassTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
    }

    @Test
    public void pathsAndFiles() throws Exception {
        // getPathFile returns the named folder under APP_File on external storage and creates it.
        String log = CommonClass.getPathFile(CommonClass.PathFileName_Log);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "APP_File/Log").getPath(), log);
        assertTrue(new File(log).isDirectory());
        File file = new File(log, "day/a.txt");
        // With true, getFileIsExist creates the missing folder and then reports that it exists.
        assertTrue(CommonClass.getFileIsExist(file.getParent(), true));
        Files.write(file.toPath(), "日志".getBytes());
        assertArrayEquals("日志".getBytes(), CommonClass.readFile(file.getPath()));
        assertEquals(Base64.encodeToString("日志".getBytes(), Base64.DEFAULT), CommonClass.getBase64(file.getPath()));
        // Deleting the Log folder removes the nested folder and file with it; reading the file
        // afterwards gives an empty array rather than an exception.
        CommonClass.deleteFile(log);
        assertFalse(new File(log).exists());
        assertEquals(0, CommonClass.readFile(file.getPath()).length);
        // The name is the last path segment with the query dropped.
        assertEquals("report.pdf", CommonClass.getUrlName("https://portal.example/files/report.pdf?id=3"));
    }

    @Test
    public void imagesConvertRoundAndClear() {
        Bitmap half = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        half.eraseColor(Color.WHITE);
        // Left half white, right half a dark colour.
        for (int x = 20; x < 40; x++) for (int y = 0; y < 20; y++) half.setPixel(x, y, Color.rgb(10, 20, 30));
        Bitmap clear = CommonClass.getBitmpWhiteReplaceTransparent(half);
        // White pixels become fully transparent while other colours keep their value.
        assertEquals(0, Color.alpha(clear.getPixel(5, 5)));
        assertEquals(Color.rgb(10, 20, 30), clear.getPixel(30, 5));

        // A round trip through Base64 keeps the 40×20 size.
        Bitmap back = CommonClass.getBitmapBase64(CommonClass.bitmapToBase64(half), false);
        assertEquals(40, back.getWidth());
        assertEquals(20, back.getHeight());
        // An empty string falls back to the launcher icon, 48 px wide at this test's default
        // density.
        assertEquals("the launcher icon stands in", 48, CommonClass.getBitmapBase64("", false).getWidth());

        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The 200×300 photo is cut to a square of its shorter side, 200.
        Bitmap round = CommonClass.setBitmapRound(photo);
        assertEquals(200, round.getWidth());
        assertEquals(200, round.getHeight());
        assertTrue("drawn from the photo, which is then let go", photo.isRecycled());
    }

    @Test
    public void largePhotosAreShrunkAndTurnedUpright() throws Exception {
        File small = new File(CommonClass.getPathFile("Photo"), "small.jpg");
        // At 60×40 the photo is small enough that getZoomPhoto returns the same path and writes no
        // copy.
        write(noise(60, 40), small);
        assertEquals(small.getPath(), CommonClass.getZoomPhoto(small.getPath()));

        File large = new File(CommonClass.getPathFile("Photo"), "large.jpg");
        write(noise(1200, 800), large);
        // Seeded noise keeps the JPEG at or above 200 KB, and this size is shrunk.
        assertTrue(large.length() >= 200 * 1024);
        ExifInterface exif = new ExifInterface(large.getPath());
        // Marking the photo as rotated 90 degrees lets the test check that the rotation is applied
        // to the output.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, CommonClass.readPictureDegree(large.getPath()));
        String zoomed = CommonClass.getZoomPhoto(large.getPath());
        // The shrunk copy is written beside the original with TB_ before its name.
        assertEquals(new File(large.getParent(), "TB_large.jpg").getPath(), zoomed);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(zoomed, bounds);
        // Only the bounds are decoded; 1200×800 turned 90 degrees must come out taller than wide.
        assertTrue("turned upright", bounds.outWidth < bounds.outHeight);
        assertTrue("shrunk", bounds.outHeight < 1200);
    }

    @Test
    public void intentsOpenShareBrowseMailAndCopy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String pdf = CommonClass.getPathFile("WebView") + "/report.pdf";
        // Opens the file with ACTION_VIEW, the pdf MIME type, and a content URI from the app's
        // provider whose path follows the APP_File folders.
        CommonClass.setOpenFile(main, pdf);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("content://com.norrodor.WenXianSanZi.provider/APP_File/WebView/report.pdf", open.getDataString());

        CommonClass.setShareText("分享内容");
        // setShareText starts a chooser; the share intent itself is its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享内容", share.getStringExtra(Intent.EXTRA_TEXT));
        CommonClass.setHttpURL("https://portal.example");
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertEquals("text/html", browse.getType());
        assertTrue(browse.hasCategory(Intent.CATEGORY_BROWSABLE));
        CommonClass.setMail("a@portal.example");
        assertEquals("mailto:a@portal.example", shadowOf(app).getNextStartedActivity().getDataString());

        // getNewPhoto returns its intent rather than starting it; the target file is passed as a
        // content URI.
        Uri output = CommonClass.getNewPhoto(CommonClass.getPathFile("Photo") + "/new.jpg").getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.norrodor.WenXianSanZi.provider/APP_File/Photo/new.jpg", output.toString());
        CommonClass.setCopyText("复制");
        assertEquals("复制", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        CommonClass.setRefreshPicture(pdf);
        // The refresh broadcast carries a file URI, not a content URI.
        assertEquals(Uri.fromFile(new File(pdf)), shadowOf(app).getBroadcastIntents().get(0).getData());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceInfoAndFormatting() {
        // Without READ_PHONE_STATE granted the model comes back as an empty string.
        assertEquals("needs READ_PHONE_STATE", "", CommonClass.getPhoneInfo(CommonClass.PhoneInfoName_MODEL));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Build.MODEL, CommonClass.getPhoneInfo(CommonClass.PhoneInfoName_MODEL));
        assertEquals("1.0", CommonClass.getVersionName());

        // Format_3 gives the date alone, in the GMT+8 zone.
        assertEquals(LocalDate.now(ZoneId.of("GMT+08:00")).toString(), CommonClass.getDateTime(CommonClass.Format_3));
        // Fewer than four characters give an empty string, four are returned as they are, and an
        // eleven-digit number has its fourth to seventh digits masked.
        assertEquals("", CommonClass.FormatPhoneNumber("123"));
        assertEquals("1234", CommonClass.FormatPhoneNumber("1234"));
        assertEquals("138****5678", CommonClass.FormatPhoneNumber("13812345678"));
        // xhdpi has a density of 2, so 10 dp and 10 sp are both 20 px.
        assertEquals(20, CommonClass.dp2px(10));
        assertEquals(20, CommonClass.sp2px(10));
        assertEquals("0 KB", CommonClass.getReadableFileSize(1000));
        // Units step by 1024: 1536 is 1.5 × 1024 bytes and 3221225472 is 3 × 1024³.
        assertEquals("1.5 KB", CommonClass.getReadableFileSize(1536));
        assertEquals("1.5 M", CommonClass.getReadableFileSize(1536000));
        assertEquals("3 G", CommonClass.getReadableFileSize(3221225472f));
    }

    private static Bitmap noise(int width, int height) {
        // A fixed seed gives the same pixels, and so the same file sizes, on every run.
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        // Alpha is forced to opaque while the colour bits stay random, which keeps JPEG from
        // compressing the image small.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt();
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
