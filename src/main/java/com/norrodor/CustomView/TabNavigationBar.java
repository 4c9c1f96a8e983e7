/*
 * Tab bar drawn on a single View; each tab pairs a title with optional before/after icons and an
 * optional fragment, which is swapped into a container when the tab is tapped. Setup is chained
 * through setContainer, the style setters, addItem and setFirstChecked, then build. build posts
 * itself so that, once the view has a size, it takes the icon bitmaps, creates one fragment per
 * class, lays out icon rectangles and title x positions in initParam, and shows the first tab. A
 * touch picks a tab by x. switchFragment commits the fragment replace, records the selected index
 * and notifies the callback. onDraw paints the lines, icons and titles, with the selected tab in
 * its "after" style. The selection lines slide toward a newly selected tab over several frames by
 * re-invalidating from inside onDraw.
 */
package com.norrodor.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrodor.Utils.CommonClass;

import java.util.ArrayList;
import java.util.List;

public class TabNavigationBar extends View {
    /**
     *宿主
     */
    private Context context;

    /**
     * fragment容器
     */
    private int containerId;

    /**
     * 标题画笔
     */
    private Paint paint;

    /**
     * 选中前标题颜色
     */
    private int titleColorBefore;
    /**
     * 选中后标题颜色
     */
    private int titleColorAfter;

    /**
     * 选中前图标
     */
    private List<Drawable> iconResBeforeList;

    /**
     * Bitmaps taken from the before drawables by build; filled only when the drawable count equals
     * the tab count.
     */
    private List<Bitmap> iconBitmapBeforeList;
    /**
     * 选中后图标
     */
    private List<Drawable> iconResAfterList;
    private List<Bitmap> iconBitmapAfterList;

    /**
     * 标题
     */
    private List<String> titleList;

    /**
     * tab标题的底线Y坐标
     */
    private int titleBaseLine;


   /**
    * Paint and style for the full-width line at the top edge; its display flag stays false until
    * setTopLinePaint or setTopLineDisplay turns it on. Heights are kept in pixels.
    */
   Paint TopLinePaint;
   private int TopLineCorlor;
   private float TopLineHeight;
   private boolean TopLineDisplay;

   /**
    * Style for the short line marking the selected tab at the top edge, which slides between tabs.
    */
   Paint TopSelectLinePaint;
   // 顶部选中线
   private int TopSelectLineCorlor;
   private float TopSelectLineHeight;
   private boolean TopSelectLineDisplay;

    Paint BottomLinePaint;
    private int BottomLineCorlor;
    private float BottomLineHeight;
    private boolean BottomLineDisplay;

    Paint BottomSelectLinePaint;
    private int BottomSelectLineCorlor;
    private float BottomSelectLineHeight;
    private boolean BottomSelectLineDisplay;

    /**
     * tab个数
     */
    private int itemCount;

    /**
     * 每个tab的宽度
     */
    private int parentItemWidth;

    /**
     * 初始选中的下标
     */
    private int firstCheckedIndex;

    /**
     * 选中的下标
     */
    private int SelectIndex;
    /**
     * 图标的位置
     */
    private List<Rect> iconRectList;
    /**
     * Icon size in pixels; every icon bitmap is scaled into a rectangle of this size.
     */
    private int iconWidth;
    private int iconHeight;
    /**
     * Left x of each title, one per tab, computed by initParam.
     */
    private List<Integer> titleXList;
    /**
     * Total gap in pixels between icon and title; initParam uses only half of it.
     */
    private int titleIconMargin;
    /**
     * Title size kept in dp; converted to pixels only in initParam.
     */
    private int titleSizeInDp;

    /**
     * When true, the selection line is narrowed toward the title width instead of spanning the
     * whole tab.
     */
    private boolean SelectLineText;
    /**
     * Fragment classes, one per tab when used; if this list is empty, the tab count comes from
     * titleList instead.
     */
    private List<Class> fragmentClassList;
    private List<Fragment> fragmentList;
        /**
         * 当前fragment
         */
    private Fragment currentFragment;
    /**
     * 对外暴露的回调
     */
    private SwitchFragmentCallback switchFragmentCallback;



    /**
     * Allocates every list up front, so the setters can be called right after inflation.
     */
    public TabNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        fragmentClassList=new ArrayList<>();
        fragmentList=new ArrayList<>();
        titleList=new ArrayList<>();
        //-----------标题和图标------------
        iconResBeforeList=new ArrayList<>();
        iconBitmapBeforeList=new ArrayList<>();
        iconResAfterList=new ArrayList<>();
        iconBitmapAfterList=new ArrayList<>();
        iconRectList=new ArrayList<>();
        paint=new Paint();
        titleColorBefore= Color.parseColor("#999999");
        titleColorAfter= Color.parseColor("#ff5d5e");
        titleSizeInDp=14;
        iconWidth=CommonClass.dp2px(20);
        iconHeight=CommonClass.dp2px(20);
        titleIconMargin= CommonClass.dp2px(5);

        //------顶部线--------
        TopLinePaint=new Paint();
        TopLineCorlor=Color.parseColor("#CCCCCC");
        TopLineHeight=CommonClass.dp2px(1);
        TopLineDisplay=false;
        //------上选中线--------
        TopSelectLinePaint=new Paint();
        TopSelectLineCorlor= Color.RED;
        TopSelectLineHeight=CommonClass.dp2px(4);
        TopSelectLineDisplay=false;

        //------底部线--------
        BottomLinePaint=new Paint();
        BottomLineCorlor=Color.parseColor("#CCCCCC");
        BottomLineHeight=CommonClass.dp2px(1);
        BottomLineDisplay=false;
        //------下选中线--------
        BottomSelectLinePaint=new Paint();
        BottomSelectLineCorlor= Color.RED;
        BottomSelectLineHeight=CommonClass.dp2px(4);
        BottomSelectLineDisplay=false;

        //----------------------
        SelectLineText=false;
        titleXList=new ArrayList<>();

    }




    public void setSelectLineText (boolean selectLineText)
    {
        this.SelectLineText=selectLineText;
    }




    /**
     * Each of the four *Paint setters stores a color, converts the height from dp to pixels and
     * switches its line on; the matching *Display setter only toggles the line. None of them
     * invalidates or re-runs the layout, and initParam reads the top selection and bottom line
     * heights, so set them before build runs.
     */
    public void setTopSelectLinePaint(int corlor,float Height)
    {
        this.TopSelectLineCorlor=corlor;
        this.TopSelectLineHeight= CommonClass.dp2px(Height);
        this.TopSelectLineDisplay=true;

    }
    public void setTopSelectLineDisplay(boolean SelectLineDisplay)
    {
        this.TopSelectLineDisplay=SelectLineDisplay;

    }
    public void setTopLinePaint(int corlor,float Height)
    {
        this.TopLineCorlor=corlor;
        this.TopLineHeight= CommonClass.dp2px(Height);
        this.TopLineDisplay=true;
    }
    public void setTopLineDisplay(boolean LineDisplay)
    {
        this.TopLineDisplay=LineDisplay;
    }
    public void setBottomSelectLinePaint(int corlor,float Height)
    {
        this.BottomSelectLineCorlor=corlor;
        this.BottomSelectLineHeight= CommonClass.dp2px(Height);
        this.BottomSelectLineDisplay=true;
    }
    public void setBottomSelectLineDisplay(boolean SelectLineDisplay)
    {
        this.BottomSelectLineDisplay=SelectLineDisplay;
    }
    public void setBottomLinePaint(int corlor,float Height)
    {
        this.BottomLineCorlor=corlor;
        this.BottomLineHeight= CommonClass.dp2px(Height);
        this.BottomLineDisplay=true;
    }
    public void setBottomLineDisplay(boolean LineDisplay)
    { this.BottomLineDisplay=LineDisplay; }

    /**
     * 设置fragment容器
     * @param containerId
     * @return
     */
    public TabNavigationBar setContainer(int containerId) {
        // Must be set before build's posted run, because that run shows the first tab by replacing
        // into this container id.
        this.containerId = containerId;
        return this;
    }

    /**
     * @param colorBefore  选中前字体颜色
     * @param colorAfter  选中后字体颜色
     * @return
     */
    public TabNavigationBar setTitleBeforeAndAfterColor(int colorBefore,int colorAfter) {
        this.titleColorBefore = colorBefore;
        this.titleColorAfter = colorAfter;
        return this;
    }



    /**
     * Stored in dp; it takes effect at the next build, since only initParam reads it.
     */
    public TabNavigationBar setTitleSize(int titleSizeInDp) {
        this.titleSizeInDp = titleSizeInDp;
        return this;
    }

    /**
     * Converted to pixels here; the icon rectangles pick up the new size at the next build.
     */
    public TabNavigationBar setIconSize(int iconWidthDp,int iconHeightDp) {
        this.iconWidth = CommonClass.dp2px(iconWidthDp);
        this.iconHeight = CommonClass.dp2px(iconHeightDp);
        return this;
    }

    public TabNavigationBar setTitleIconMargin(int leftAndRight) {
        this.titleIconMargin = CommonClass.dp2px(leftAndRight);
        return this;
    }

    /**
     *
     * @param fragmentClass  对应的fragment类
     * @param title 标题
     * @param iconResIdBefore   选中前图标
     * @param iconResIdAfter   选中后图标
     * @return
     */
    public TabNavigationBar addItem(Class fragmentClass,String title,int iconResIdBefore  ,int iconResIdAfter  ) {
        // Adds to all four lists in step, so index i of each belongs to the same tab. build later
        // casts these drawables to BitmapDrawable, so the resources must be bitmaps.
        this.fragmentClassList.add(fragmentClass);
        this.titleList.add(title);
        this.iconResBeforeList.add(context.getResources().getDrawable(iconResIdBefore));
        this.iconResAfterList.add(context.getResources().getDrawable(iconResIdAfter));
        return this;
    }

    /**
     *
     * @param fragmentClass 对应的fragment类
     * @param title 标题
     * @return
     */
    public TabNavigationBar addItem(Class fragmentClass,String title ) {
        // Mixing this overload with the icon one leaves the icon lists shorter than the tab count;
        // build then takes no icons for any tab and initParam centers only the titles.
        this.fragmentClassList.add(fragmentClass);
        this.titleList.add(title);
        return this;
    }

    /**
     *
     * @param title 标题
     * @return
     */
    public TabNavigationBar addItem(String title ) {
        // With title-only tabs there are no fragments, so the tab count comes from titleList and a
        // switch changes only the highlight and fires the callback.
        this.titleList.add(title);
        return this;
    }


    /**
     *
     * @param iconResIdBefore   图标
     */
    public void setIconResBefore( Drawable iconResIdBefore  ) {
        // Appends one icon and rebuilds each time; the icons are used only once the list reaches
        // the tab count, so calls must come in tab order.
        this.iconResBeforeList.add(iconResIdBefore);
        build();
    }

    public void setIconResAfter( Drawable iconResIdAfter  ) {
        this.iconResAfterList.add(iconResIdAfter);
        build();
    }

    public List<Drawable> getIconResAfter( ) { return iconResAfterList; }

    /**
     * Clears only when the list holds one icon per fragment class, e.g. before a fresh set is
     * added through setIconResBefore.
     */
    public void CleariconResBeforeList()
    {
        if (iconResBeforeList.size()==fragmentClassList.size())
            {
           this.iconResBeforeList.clear();

            }
    }
    public void CleariconResAfterList()
    {
        if (iconResAfterList.size()==fragmentClassList.size())
        {
            this.iconResAfterList.clear();

        }
    }



    public TabNavigationBar setFirstChecked(int position) {
        // Out-of-range positions fall back to 0. The range is the tab count that build uses.
        if (position<0||position>=(fragmentClassList.size() == 0 ? titleList.size() : fragmentClassList.size())){
            position=0;
        }
        firstCheckedIndex=position;
        return this;
    }



    /**
     * 构造
     */
    public void build() {
        // Posted so the body runs after layout, when getWidth and getHeight have real values.
        this.post(new Runnable() {
            @Override
            public void run() {
                itemCount = fragmentClassList.size() == 0 ? titleList.size() : fragmentClassList.size();
                iconBitmapBeforeList.clear();
                iconBitmapAfterList.clear();
                iconRectList.clear();
                for (int i=0;i<itemCount;i++){
                    // Bitmaps are taken only when a full set of drawables exists, so a partial set
                    // gives no icons at all.
                    if (iconResBeforeList.size()==itemCount) {
                        Bitmap bitmap = getBitmap((BitmapDrawable) iconResBeforeList.get(i));
                        iconBitmapBeforeList.add(bitmap);
                    }
                    if (iconResAfterList.size()==itemCount) {
                        Bitmap bitmap = getBitmap((BitmapDrawable) iconResAfterList.get(i));
                        iconBitmapAfterList.add(bitmap);
                    }
                    Rect rect=new Rect();
                    iconRectList.add(rect);
                    if (fragmentClassList.size() !=0 ) {
                        Class cls = fragmentClassList.get(i);
                        Fragment fragment = null;
                        try {
                            // Needs a public no-argument constructor; on failure the exception is
                            // printed and null is stored, which switchFragment then skips.
                            fragment = (Fragment) cls.newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // Unlike the bitmap and rect lists, fragmentList is not cleared first, so
                        // a later build appends another set after the earlier one.
                        fragmentList.add(fragment);
                    }
                }
                initParam();
                // Shows the first tab and notifies the callback before the first draw.
                switchFragment(firstCheckedIndex);
                invalidate();
            }
        });

    }

    /**
     * bitmap
     * @param bitmapDrawable
     * @return
     */
    private Bitmap getBitmap(BitmapDrawable bitmapDrawable) {
        return bitmapDrawable.getBitmap();
    }

    /**
     * 初始化参数
     */
    private void initParam() {

        if (itemCount!=0) {
            // Integer division; e.g. 1080 px over 4 tabs gives 270 px slots.
            parentItemWidth = this.getWidth()/itemCount;

            int paintViewHeight=this.getHeight();
            //顶部线
            if (TopSelectLineDisplay)
            {
                paintViewHeight=(int)(paintViewHeight-TopSelectLineHeight);
            }
            //底部线

            if (BottomLineDisplay)
            {
                paintViewHeight=(int)(paintViewHeight-BottomLineHeight);
            }

            // Half the configured margin goes between the icon and the title.
            int titleIconMargin = this.titleIconMargin/2;
            int titleSize = dp2px(titleSizeInDp);
            paint.setTextSize(titleSize);

            Rect boundsText=new Rect();
            // The text height comes from the first title only and is used for every tab.
            paint.getTextBounds(titleList.get(0),0,titleList.get(0).length(),boundsText);
            int textHeight=boundsText.height();

            int iconTop;
            //图标和文字
            if (iconResBeforeList.size()==itemCount && iconResAfterList.size()==itemCount)
            {
              // Centers the icon plus title block vertically; e.g. height 150, icon 60, half
              // margin 5 and text 40 give iconTop (150-60-5-40)/2 = 22, and the title baseline
              // below is 150-22 = 128.
              iconTop = (paintViewHeight - iconHeight - titleIconMargin - textHeight) / 2;
            }
            else
            {
              iconTop = (paintViewHeight - textHeight) / 2;
            }
            //底部的线
            titleBaseLine = paintViewHeight - iconTop;
            //水平方向居中
            int itemPadding = (parentItemWidth - iconWidth) / 2;
            //图标位置
            for (int i = 0; i < itemCount; i++) {
                // With 270 px slots and 60 px icons, itemPadding is 105, so tab 2's icon spans x
                // 645 to 705.
                int iconLeft = itemPadding + parentItemWidth * i;
                Rect rect = iconRectList.get(i);
                rect.left = iconLeft;
                rect.top = iconTop;
                rect.right = iconLeft + iconWidth;
                rect.bottom = iconTop + iconHeight;
            }
            titleXList.clear();
            for (int i=0;i<itemCount;i++) {
                //文字位置
                String title = titleList.get(i);
                paint.getTextBounds(title, 0, title.length(), boundsText);
                int textWidth = boundsText.width();

                // Centers each title in its own slot by its measured width.
                int titleLeft = (parentItemWidth - textWidth) / 2 + parentItemWidth * i;
                titleXList.add(titleLeft);
            }
        }

    }

    /**
     * Rounds to the nearest pixel; e.g. 14 dp at density 3 gives 14*3+0.5 = 42.5, truncated to 42.
     */
    private int dp2px(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    /**
     * 点击事件--按下和抬起
     * @param event
     * @return
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers which tab was under the finger on press.
                target=withinWhichArea((int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // A release above the top edge is ignored.
                if (event.getY()<0){
                    break;
                }
                int upTarget = withinWhichArea((int) event.getX());
                // Switches only when the press and the release fall in the same tab, so sliding
                // off a tab cancels the tap.
                if (target==upTarget){
                    switchFragment(target);
                }
                target=-1;
                break;
            default:
                break;
        }
        // Consumes every event so ACTION_UP is delivered to this view.
        return true;
    }

    /**
     * 触摸点的下标
     */
    int target=-1;

    /**
     * 触摸点在哪个区域
     * @param x
     * @return
     */
    private int withinWhichArea(int x) {
        // Integer division: x = 600 with 270px slots gives tab 2. The pixels left over by the
        // division belong to the last tab.
        return Math.min(x / parentItemWidth, itemCount - 1);
    }

    /**
     * 切换界面
     * @param position
     */
    public void switchFragment(int position) {
        // With no fragments (title-only tabs), only the selection and the callback change;
        // otherwise position must be within fragmentList.
        if (fragmentList.size() != 0) {
            Fragment fragment = fragmentList.get(position), displayFragment;
            if (fragment != null) {
                // The context must be an AppCompatActivity, or this cast throws.
                FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                // A fragment that is already added is left as it is; otherwise it replaces
                // whatever the container holds.
                if (fragment.isAdded()) {
                    displayFragment = fragment;
                } else {
                    displayFragment = fragment;
                    ft.replace(containerId, displayFragment);
                    ft.commit();
                }
                currentFragment = displayFragment;
            }
        }
        // This is the selected index that onDraw and the selection line read.
        firstCheckedIndex=position;
        invalidate();
        // Exceptions from the callback, or from a position past the end of titleList, are printed
        // rather than thrown.
        try {
            if (switchFragmentCallback!=null){
                switchFragmentCallback.switchFragment(position,titleList.get(position));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 绘制
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing order puts the lines first, then the icons, then the titles on top.
        if (TopLineDisplay) {
            //顶部线
            TopLinePaint.setAntiAlias(true);
            TopLinePaint.setColor(TopLineCorlor);
            TopLinePaint.setStrokeWidth(TopLineHeight);
            // The stroke is centered on y 0, so only half of it falls inside the view; the bottom
            // line sits on getHeight in the same way.
            canvas.drawLine(0,0,getWidth(),0,TopLinePaint);
        }
        //顶部线选中
        if (TopSelectLineDisplay && itemCount != 0) {
            TopSelectLinePaint.setAntiAlias(true);
            TopSelectLinePaint.setColor(TopSelectLineCorlor);
            TopSelectLinePaint.setStrokeWidth(TopSelectLineHeight);
            drawSelectLine(0,canvas,TopSelectLinePaint);
        }

        //底部线
        if (BottomLineDisplay) {
            BottomLinePaint.setAntiAlias(true);
            BottomLinePaint.setColor(BottomLineCorlor);
            BottomLinePaint.setStrokeWidth(BottomLineHeight);
            canvas.drawLine(0,getHeight(),getWidth(),getHeight(),BottomLinePaint);
        }
        //底部选中线
        if (BottomSelectLineDisplay && itemCount != 0) {
            BottomSelectLinePaint.setAntiAlias(true);
            BottomSelectLinePaint.setColor(BottomSelectLineCorlor);
            BottomSelectLinePaint.setStrokeWidth(BottomSelectLineHeight);
            drawSelectLine(getHeight(),canvas,BottomSelectLinePaint);
        }

        //图标
        if (!(itemCount!=0 && iconBitmapAfterList.size()==itemCount && iconBitmapBeforeList.size()==itemCount) ){
        }  else {
            // Antialiasing is off for the bitmaps and switched back on for the text below.
            paint.setAntiAlias(false);
              for (int i=0;i<itemCount;i++){
                // The selected tab uses its after bitmap, every other tab its before bitmap.
                Bitmap bitmap=  (i==firstCheckedIndex ? iconBitmapAfterList.get(i) : iconBitmapBeforeList.get(i));
                  canvas.drawBitmap( bitmap
                        ,null
                        ,iconRectList.get(i)
                        ,paint);
            }
        }

        //文字
        if (! (itemCount!=0&&titleXList.size()==itemCount ) ){
        }else {
            paint.setAntiAlias(true);
        for (int i=0;i<itemCount;i++)
        {
            String title=titleList.get(i);
            // Only the selected title gets titleColorAfter.
            if (i==firstCheckedIndex ){
                paint.setColor( titleColorAfter );
            }else {
                paint.setColor( titleColorBefore);
            }
            if (titleXList.size() == titleList.size()) {
                canvas.drawText(title, titleXList.get(i), titleBaseLine, paint);
            }
        }
        }

    }

    /**
     * Current ends of the selection line, kept between frames so each frame moves on from where
     * the last one stopped.
     */
    private float lineLeft=0;
    private float lineRight=0;
    private void drawSelectLine(float lineY, Canvas canvas, Paint paint) {
         // Integer division before the float conversion, matching initParam's slot width.
         float parentItemWidth=getWidth()/itemCount;
        moveSelectLine(firstCheckedIndex*parentItemWidth,(firstCheckedIndex+1)*parentItemWidth,lineY,canvas,paint);

    }
    //选中线逐帧移动到选中的tab
    private void moveSelectLine(float targetLeft,float targetRight,float lineY, Canvas canvas, Paint paint) {
        float parentItemWidth=getWidth()/itemCount;
        // When set, the line is narrowed to about the title width, centered in the slot.
        if (SelectLineText) {
            String title=titleList.get(firstCheckedIndex);
            paint.setTextSize(titleSizeInDp);
            float titleWidth=paint.measureText(title,0,title.length());
            titleWidth=CommonClass.dp2px(Math.max(titleWidth,10));
            float x_off=(Math.abs(parentItemWidth-titleWidth))/2;
            targetLeft=targetLeft+x_off;
            targetRight=targetRight-x_off;
        }
        // Step per frame is a fifteenth of a slot times the number of tabs between the new
        // selection and SelectIndex, where the line last settled; e.g. a jump of 3 tabs moves 3/15
        // of a slot per frame, so a trip takes about 15 frames whatever its length.
        float x_off= parentItemWidth/15 * Math.max(Math.abs(firstCheckedIndex-SelectIndex),1);
       // Both ends are still left of the target, so step right and schedule another frame.
       if(targetLeft>lineLeft&&targetRight>lineRight) { //向右
          lineLeft=lineLeft+x_off;
          lineRight=lineRight+x_off;
          postInvalidate();
          canvas.drawLine(lineLeft,lineY,lineRight,lineY,paint);
          return;
       }
        else if( targetLeft<lineLeft && targetRight<lineRight ) //向左
       {
        lineLeft=lineLeft-x_off;
        lineRight=lineRight-x_off;
        postInvalidate();
      }
        else
        {
            // Neither end is strictly on one side, so snap to the target and record this tab as
            // settled, which stops further frames.
            lineLeft=targetLeft;
            lineRight=targetRight;
            SelectIndex=firstCheckedIndex;
        }
        canvas.drawLine(lineLeft,lineY,lineRight,lineY,paint);

    }


    /**
     * Receives the tab index and its title after every switch, including the one build triggers.
     */
    public interface SwitchFragmentCallback{
        void switchFragment(int position, String title);
    }

    public void setSwitchFragmentCallback(SwitchFragmentCallback switchFragmentCallback) {
        this.switchFragmentCallback = switchFragmentCallback;
    }


}
