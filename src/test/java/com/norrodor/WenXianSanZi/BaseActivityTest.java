/*
 * Checks BaseActivity's behaviour through MainActivity: the title bar setters, the static
 * clickview that views bound with $ record when clicked, the closing reveal the left title button
 * runs from that view, result callbacks matched by request code, and the empty-field toast.
 * clickview is shared by every activity and outlives a test, so it is cleared after each one.
 */
package com.norrodor.WenXianSanZi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @After
    public void forgetClickedView() {
        BaseActivity.clickview = null;
    }

    @Test
    public void titleBarSetters() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setTitleDisplay(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        TextView title = main.findViewById(R.id.tv_title);
        // A null title leaves the layout's default text in place.
        main.setTitleText(null);
        assertEquals("标题", title.getText().toString());
        main.setTitleText("首页");
        assertEquals("首页", title.getText().toString());

        ImageButton right = main.findViewById(R.id.imgbtn_right);
        assertEquals(View.GONE, right.getVisibility());
        main.setTitleRightDisplay(true);
        assertEquals(View.VISIBLE, right.getVisibility());
        // A resource id of 0 clears the image; the second argument becomes the button's padding.
        main.setTitleRightImg(0, 9);
        assertNull(right.getDrawable());
        main.setTitleRightImg(R.mipmap.ic_launcher, 9);
        assertNotNull(right.getDrawable());
        assertEquals(9, right.getPaddingLeft());
        List<String> clicks = new ArrayList<>();
        main.setTitleRightOnClick(v -> clicks.add("right"));
        // A null listener is ignored, so the earlier one still fires on the next click.
        main.setTitleRightOnClick(null);
        right.performClick();
        assertEquals("a null listener keeps the one before", 1, clicks.size());
        main.setTitleLeftDisplay(false);
        assertEquals(View.GONE, main.findViewById(R.id.imgbtn_left).getVisibility());
    }

    @Test
    public void boundClickRecordsViewAndBackButtonClosesFromIt() {
        MainActivity opened = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseActivity.clickview = null;
        opened.findViewById(R.id.imgbtn_left).performClick();
        assertTrue("with no clicked view to close towards, back finishes at once", opened.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // $ finds the view and binds a click that records it as clickview; $$ only finds, so the
        // web view gets no listener.
        LinearLayout content = main.$(R.id.lin_main);
        assertFalse(main.<View>$$(R.id.mywebview).hasOnClickListeners());
        content.performClick();
        assertSame(content, BaseActivity.clickview);

        main.findViewById(R.id.imgbtn_left).performClick();
        // Looper time runs 600 ms so the reveal ends; the content's parent is then hidden and the
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("finished when the closing reveal ends", main.isFinishing());
        assertEquals(View.INVISIBLE, ((View) content.getParent()).getVisibility());
    }

    @Test
    public void resultsReachTheirCallbackOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        // The bundle goes in as the intent's extras, and false leaves this activity open.
        main.startActivityForResult(SplashActivity.class, bundle, false, callback("splash", results));
        ShadowActivity.IntentForResult splash = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        assertEquals("7", splash.intent.getStringExtra("id"));
        main.startIntentForResult(new Intent(Intent.ACTION_PICK), callback("pick", results));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();

        Intent data = new Intent().putExtra("picked", "a");
        // The same request code answered twice reaches its callback only once, and a cancelled
        // result with no data goes to onError.
        main.onActivityResult(pick.requestCode, Activity.RESULT_OK, data);
        main.onActivityResult(pick.requestCode, Activity.RESULT_OK, data);
        main.onActivityResult(splash.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[pick ok a, splash error]", results.toString());

        // With true the calling activity finishes after starting the next one.
        main.startActivityForResult(SplashActivity.class, true);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyFieldToastsItsHint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText name = new EditText(main);
        name.setHint("请输入姓名");
        // Text of spaces only counts as empty, and the field's hint is toasted instead of the
        // given message.
        name.setText("  ");
        assertTrue(main.isViewEmptyToastHint(name, "ignored"));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // With no hint, the given message is toasted.
        assertTrue(main.isViewEmptyToastHint(new EditText(main), "没有提示时用此句"));
        assertEquals("没有提示时用此句", ShadowToast.getTextOfLatestToast());

        TextView filled = new TextView(main);
        filled.setText("张三");
        assertFalse(main.isViewEmptyToastHint(filled, "不能为空"));
        // A plain TextView has no hint, so its empty text toasts the message.
        assertTrue(main.isViewEmptyToastHint(new TextView(main), "不能为空"));
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Adds the picked extra on success or an error entry, each tagged with the request's name.
     */
    private static BaseActivity.ActivityResultCallback callback(String name, List<String> results) {
        return new BaseActivity.ActivityResultCallback() {
            @Override
            public void onSuccess(Intent data) {
                results.add(name + " ok " + data.getStringExtra("picked"));
            }

            @Override
            public void onError() {
                results.add(name + " error");
            }
        };
    }
}
