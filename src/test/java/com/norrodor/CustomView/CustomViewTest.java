/*
 * Robolectric tests for the app's custom views; each test runs after setUp builds a MainActivity
 * and empties its lin_main container. The tests drive views by direct calls, synthetic touch
 * events and main-looper idling, then compare recorded callbacks, view state and drawn output with
 * values worked out from the test data. JUnit makes a new instance per test, so the events list
 * starts empty each time.
 */
package com.norrodor.CustomView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrodor.WenXianSanZi.MainActivity;
import com.norrodor.WenXianSanZi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomViewTest {

    /** A tab's page. */
    public static class Page extends Fragment {
    }

    private MainActivity main;
    private LinearLayout content;
    /**
     * Collects callback output as strings, e.g. position plus title, so both order and count can
     * be asserted.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // A fully set-up MainActivity gives the views a real context and window; clearing lin_main
        // leaves an empty container to attach them to.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        content = main.findViewById(R.id.lin_main);
        content.removeAllViews();
    }

    @Test
    public void adapterAddsResetsAndAnimatesFirstShow() {
        ListView list = new ListView(main);
        AAComAdapter<String> adapter = new AAComAdapter<String>(main, R.layout.base_mypermissionsdialog_item) {
            @Override
            public void convert(AAViewHolder holder, String s) {
                holder.setViewText(R.id.tv_qxmc, s);
            }
        };
        adapter.addData(Arrays.asList("B", "C"));
        // addTop puts A before the B and C added earlier, so the order becomes A, B, C.
        adapter.addTop("A");
        assertEquals(Arrays.asList("A", "B", "C"), adapter.getList());
        View row = adapter.getView(0, null, list);
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_qxmc)).getText().toString());
        // Only the first show of a position animates: a second getView for position 0 gets no
        // animation.
        assertNotNull("the first show animates", row.getAnimation());
        assertNull(adapter.getView(0, null, list).getAnimation());
        // Passing the row back as convertView reuses it, and the holder then records position 1.
        assertSame("a recycled row keeps its holder", row, adapter.getView(1, row, list));
        assertEquals("B", ((TextView) row.findViewById(R.id.tv_qxmc)).getText().toString());
        assertEquals(1, adapter.getHolder().getPosition());

        adapter.resetData(Collections.singletonList("X"));
        // With two headers the list's position 2 is adapter row 0, so getPositionItem returns X.
        list.addHeaderView(new TextView(main));
        list.addHeaderView(new TextView(main));
        list.setAdapter(adapter);
        assertEquals(1, adapter.getCount());
        assertEquals("headers are skipped", "X", adapter.getPositionItem(list, 2));

        List<String> shared = new ArrayList<>(Arrays.asList("P", "Q"));
        AAComAdapter<String> sharing = new AAComAdapter<String>(main, R.layout.base_mypermissionsdialog_item, shared) {
            @Override
            public void convert(AAViewHolder holder, String s) {
            }
        };
        // R is added to the caller's list after construction; resetting with that same list must
        // not lose any of its items.
        shared.add("R");
        sharing.resetData(shared);
        assertEquals("reset with its own list keeps the data", Arrays.asList("P", "Q", "R"), sharing.getList());
    }

    @Test
    public void tabTapSwitchesFragmentAndCallsBack() {
        FrameLayout pages = new FrameLayout(main);
        pages.setId(View.generateViewId());
        TabNavigationBar bar = new TabNavigationBar(main, Robolectric.buildAttributeSet().build());
        // A 302×60 bar for three tabs; idling lets the layout pass run before the items are built.
        content.addView(bar, new LinearLayout.LayoutParams(302, 60));
        content.addView(pages);
        shadowOf(Looper.getMainLooper()).idle();
        bar.setContainer(pages.getId()).addItem(Page.class, "首页").addItem(Page.class, "消息").addItem(Page.class, "我的");
        bar.setSwitchFragmentCallback((position, title) -> events.add(position + title));
        // Building selects the first tab and reports it as 0首页.
        bar.build();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0首页]", events.toString());
        Fragment first = main.getSupportFragmentManager().findFragmentById(pages.getId());
        assertNotNull(first);

        // A press and a release both at x 301, at the right end of the 302-wide bar, select
        // position 2, 我的, and put a new fragment in the container.
        tap(bar, 301, 301, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0首页, 2我的]", events.toString());
        assertNotSame(first, main.getSupportFragmentManager().findFragmentById(pages.getId()));
        // Pressed on the middle tab but released at x 50, then released at y -5 above the bar:
        // neither counts as a tap.
        tap(bar, 150, 50, 30);
        tap(bar, 150, 150, -5);
        assertEquals("a release on another tab or above the bar switches nothing", 2, events.size());
    }

    @Test
    public void sideIndexScrollsToTheLettersFirstRow() {
        // The list is "1号" followed by four rows for each letter from A to J, so a letter's first
        // row sits at 1 + 4 × its index, e.g. C0 at 9.
        List<String> names = new ArrayList<>(Collections.singletonList("1号"));
        for (char letter = 'A'; letter <= 'J'; letter++) {
            for (int i = 0; i < 4; i++) names.add(letter + "" + i);
        }
        ListView list = new ListView(main);
        list.setAdapter(new ArrayAdapter<>(main, android.R.layout.simple_list_item_1, names));
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        SideIndexBar bar = new SideIndexBar(main);
        // Heads are the lowercased first characters, so "1号" gets "1", which is not a letter.
        for (int i = 0; i < names.size(); i++) bar.setIndexHead(i, names.get(i).substring(0, 1).toLowerCase());
        TextView letter = new TextView(main);
        bar.setListView(list);
        bar.setTextView(letter);
        bar.setOnWordsChangeListener(events::add);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        shadowOf(Looper.getMainLooper()).idle();

        // y 70 is the middle of the band the test takes as C, three 20-pixel bands down; the list
        // then starts at C0, position 9.
        touch(bar, 3 * 20 + 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[C]", events.toString());
        assertEquals(1 + 2 * 4, list.getFirstVisiblePosition());
        assertEquals("C", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        // The letter popup shows right after the touch and is gone after 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, letter.getVisibility());

        // A touch above the bar gives #, under which the non-letter head "1" is filed, so the list
        // scrolls to 0.
        touch(bar, -30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an unknown head is filed under #", 0, list.getFirstVisiblePosition());
        // A touch far below gives Z, which has no rows, so only the listener output is checked.
        touch(bar, 5000);
        assertEquals("[C, #, Z]", events.toString());
    }

    @Test
    public void progressBarAnimatesToItsTip() {
        HorizontalProgressBar bar = new HorizontalProgressBar(main, Robolectric.buildAttributeSet().build());
        List<Float> progress = new ArrayList<>();
        // setProgressListener returns the bar, so setProgressWithAnimation chains on it; 1600 ms
        // of looper time lets the animation finish.
        bar.setProgressListener(progress::add).setProgressWithAnimation(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Several rising steps that end exactly at 60.
        assertTrue("animated in steps", progress.size() > 2 && progress.get(0) < progress.get(1));
        assertEquals(60f, progress.get(progress.size() - 1), 0f);

        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(bar.getMeasuredHeight() > 0);
        Canvas canvas = new Canvas();
        bar.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals("60%", shadow.getDrawnTextEvent(0).text);
        // The second drawn line ends at 60% of the 300-pixel width: 300 × 0.6 = 180.
        assertEquals(180f, shadow.getDrawnLine(1).stopX, 0f);
    }

    @Test
    public void roundButtonPaintsEachState() {
        RoundButton button = new RoundButton(main);
        button.setNormalDrawable(new ColorDrawable(Color.RED));
        button.setPressDrawable(new ColorDrawable(Color.BLUE));
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 60);
        // Drawing after a 200×60 layout leaves a two-state background whose normal drawable is a
        // 200-wide bitmap.
        button.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
        StateListDrawable background = (StateListDrawable) button.getBackground();
        assertEquals(2, background.getStateCount());
        BitmapDrawable normal = (BitmapDrawable) background.getCurrent();
        assertEquals(200, normal.getBitmap().getWidth());
        // Pressing switches the current drawable away from the normal bitmap.
        button.setPressed(true);
        assertNotSame(normal, background.getCurrent());
    }

    @Test
    public void drawableCenterButtonCentresIconAndText() {
        DrawableCenterButton button = new DrawableCenterButton(main);
        button.setText("确定");
        // The icon is scaled to 24 pixels wide.
        button.setdrawableLeft(R.mipmap.ic_launcher, 24);
        assertEquals(24, button.getCompoundDrawables()[0].getBounds().width());
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 60);
        button.draw(new Canvas());
        // Text width plus icon padding plus the 24-pixel icon gives the content width; the
        // assertions expect all spare width in the right padding and none on the left.
        float content = button.getPaint().measureText("确定") + button.getCompoundDrawablePadding() + 24;
        assertEquals((int) (300 - content), button.getPaddingRight());
        assertEquals(0, button.getPaddingLeft());
    }

    @Test
    public void clickTextCallsItsListener() {
        MyClickText text = new MyClickText(main);
        text.setText("阅读并同意《用户协议》");
        text.setClickTextListener(() -> events.add("clicked"));
        text.setClickText("《用户协议》", Color.RED);
        // "隐私政策" does not occur in the text, so it adds no span and only one span remains.
        text.setClickText("隐私政策", Color.BLUE);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // "阅读并同意" is 5 characters and "《用户协议》" is 6, so the span covers 5 to 11.
        assertEquals(5, spanned.getSpanStart(spans[0]));
        assertEquals(11, spanned.getSpanEnd(spans[0]));
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // The span paints in the colour given with its text.
        assertEquals(Color.RED, paint.getColor());
        spans[0].onClick(text);
        assertEquals("[clicked]", events.toString());
    }

    @Test
    public void tipsViewShowsImageAndText() {
        TipsView tips = new TipsView(main, Robolectric.buildAttributeSet().build());
        ImageView image = (ImageView) tips.getChildAt(0);
        assertEquals(R.drawable.base_tips, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("暂无内容", tips.getTextView().getText().toString());
        // An empty text falls back to 暂无内容.
        tips.setText("");
        assertEquals("暂无内容", tips.getTextView().getText().toString());
        tips.setText("没有数据");
        assertEquals("没有数据", tips.getTextView().getText().toString());
        tips.setIcon(R.mipmap.ic_launcher);
        assertNotEquals(R.drawable.base_tips, shadowOf(image.getDrawable()).getCreatedFromResId());
        // A null icon restores the default base_tips image.
        tips.setIcon(null);
        assertEquals(R.drawable.base_tips, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /**
     * A down event at x 10 and the given y, sent straight to onTouchEvent.
     */
    private static void touch(View view, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    /**
     * A down at (downX, 30) followed by an up at (upX, upY), so the press and release points can
     * differ.
     */
    private static void tap(View view, float downX, float upX, float upY) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, upX, upY, 0));
    }
}
