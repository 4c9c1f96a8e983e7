/*
 * Vertical A–Z index bar with "#" at the top, drawn as equal-height rows and driven by touch.
 * Touching or dragging picks a row, highlights it with a filled circle, and reports the letter to
 * the listener. It also scrolls the attached ListView to the first position registered for that
 * letter through setIndexHead, and flashes the letter in an overlay TextView. In the other
 * direction, setListView hooks the list's scrolling so the bar follows the first visible row. Both
 * directions read the map of list positions to letters, so positions must be registered before
 * either does anything.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrodor.WenXianSanZi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SideIndexBar extends View {

    private Context context;

    /**
     * 单个索引的宽度
     */
    private int itemWidth;
    /**
     * 单个索引的高度(自动平分)
     */
    private int itemHeight;
    /**
     * Row order on screen; index 0 is "#", which also serves as the bucket for any head that is
     * not one of the letters.
     */
    private String[] words = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M","N","O","P", "Q","R", "S", "T", "U", "V", "W", "X","Y", "Z"};

    /**
     * 索引文字笔
     */
    private Paint wordsPaint = new Paint();

    /**
     * 索引背景的笔
     */
    private Paint bgPaint = new Paint();

    /**
     * 手指触碰的位置
     */
    private int touchIndex = 0;
    /**
     * Main-thread handler used only to hide the overlay TextView after a delay.
     */
    private Handler handler = new Handler();
    private ListView listView;
    private TextView textView;
    private SideIndexBar.onWordsChangeListener listener;
    /**
     * List position to index letter, filled by setIndexHead. The touch handler sorts matching
     * positions itself, so registration order does not matter.
     */
    private Map<Integer, String> wordsmap = new LinkedHashMap<Integer, String>();

    public SideIndexBar(Context context) {
        super(context);
        this.context=context;
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemWidth = getMeasuredWidth();
        // Rows share the height by integer division; e.g. 540 px over 27 letters gives 20 px rows,
        // and any remainder is left blank at the bottom.
        itemHeight = getMeasuredHeight() / words.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(ContextCompat.getColor(context, R.color.hint));
        wordsPaint.setTextSize(sp2px(12));
        wordsPaint.setAntiAlias(true);
        for (int i = 0; i < words.length; i++) {
            Rect rect = new Rect();
            // Measures only the first character of each label; every label here is one character.
            wordsPaint.getTextBounds(words[i], 0, 1, rect);
            float x = itemWidth / 2;
            float y = itemHeight * i + itemHeight / 2;
            if (touchIndex == i) {
                //在i的位置画一个圆, 并且设置文字的颜色
                canvas.drawCircle(x, y, rect.height(), bgPaint);
                wordsPaint.setColor(Color.WHITE);
            } else {
                //改变文字的颜色为原色
                wordsPaint.setColor(context.getResources().getColor(R.color.title));
            }

            float textX = (itemWidth - rect.width()) / 2;
            float textY = y + rect.height()/2;

            canvas.drawText(words[i], textX, textY, wordsPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // No break: a down event is handled exactly like a move, so a single tap also selects.
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
                // Row from finger y; e.g. y = 95 with 20 px rows gives 4, which is "D". Drags
                // above or below the bar are clamped to the first or last row.
                int index = (int) (event.getY() / itemHeight);
                if (index < 0) {
                    index = 0;
                }
                if (index >= words.length) {
                    index = words.length - 1;
                }
                if (index != touchIndex) {
                    touchIndex = index;
                }

                //设置传递出去的字符
                if (listener != null) {
                    // Fires on every down or move event, even when the row did not change.
                    listener.wordsChange(words[touchIndex]);
                }
                //传递出去的listview将发生变化
                if (listView != null) {
                    List<Integer> list = new ArrayList<>();
                    for (Map.Entry entry : wordsmap.entrySet()) {
                        if (entry.getValue().equals(words[touchIndex])) {
                            list.add((Integer) entry.getKey());
                        }
                    }
                    // Ascending order makes list.get(0) the lowest position carrying the letter.
                    Collections.sort(list, new Comparator<Integer>() {
                        @Override
                        public int compare(Integer o1, Integer o2) {
                            return o1.compareTo(o2);
                        }
                    });
                    if (list.size() > 0) {
                        // Clearing pressed first means onScroll, which only syncs while the list
                        // is pressed, ignores this jump and does not overwrite the touched letter.
                        listView.setPressed(false);
                        listView.setSelectionFromTop(list.get(0), 0);
                    }
                }
                //设置中间的TextView的字符, 300毫秒后隐藏
                if (textView != null) {
                    textView.setText(words[touchIndex]);
                    textView.setVisibility(View.VISIBLE);
                    // Cancels the previous pending hide, so the overlay stays up while the finger
                    // keeps moving and disappears 300 ms after the last event.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textView.setVisibility(GONE);
                        }
                    }, 300);
                }

                //view的重绘
                invalidate();
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Uppercases the head and files the position under it; "b" becomes "B", but anything that is
     * not exactly one of the letters, such as "AB" or "3", goes under "#". A repeated position
     * replaces its earlier letter.
     */
    public void setIndexHead(int position, String s) {
        String head = s.toUpperCase();
        if (Arrays.asList(words).indexOf(head) < 0) {
            wordsmap.put(position, words[0]);
        } else {
            wordsmap.put(position, head);
        }

    }

    /**
     * Drops any pending hide; the overlay then keeps whatever visibility it has.
     */
    public void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Marks the list pressed so scroll callbacks sync the bar until a touch on the bar clears the
     * flag.
     */
    public void setListView(final ListView listView) {
        this.listView = listView;
        listView.setPressed(true);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A change of scroll state turns syncing back on and re-reads the first visible
                // row, so the bar catches up after a jump or fling.
                listView.setPressed(true);
                int firstItemIndex = view.getFirstVisiblePosition();
                // Only positions registered with setIndexHead move the selection; other rows leave
                // it unchanged.
                if (wordsmap.get(firstItemIndex) != null) {
                    setSelectedItem(wordsmap.get(firstItemIndex));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (view.isPressed()) {
                    if (wordsmap.get(firstVisibleItem) != null) {
                        setSelectedItem(wordsmap.get(firstVisibleItem));
                    }
                }
            }
        });
    }

    /**
     * Unknown letters select "#" at row 0.
     */
    public void setSelectedItem(String s) {
        if (Arrays.asList(words).indexOf(s) < 0) {
            touchIndex = 0;
        } else {
            touchIndex = Arrays.asList(words).indexOf(s);
        }
        invalidate();
    }

    public void setTextView(TextView mTextView) {
        textView = mTextView;
    }

    public void setOnWordsChangeListener(SideIndexBar.onWordsChangeListener listener) {
        this.listener = listener;
    }

    public interface onWordsChangeListener {
        //接口的方法：用来传递单出去的字符
        void wordsChange(String s);
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
