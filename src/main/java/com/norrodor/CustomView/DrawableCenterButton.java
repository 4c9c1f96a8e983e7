/*
 * Button that draws its text and a single left or right compound drawable as one centred group.
 * setdrawableLeft or setdrawableRight loads the image as a square of the given size and records
 * that size. onDraw adds the size and the drawable padding to the measured text width and shifts
 * the canvas so the group sits in the middle. Each setter zeroes the other's size, so only the
 * last one called counts toward the width.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 *  图片居中按钮
 */

public class DrawableCenterButton extends AppCompatButton {
    private Context context;
    private int Leftsize;
    private int Rightsize;
    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public DrawableCenterButton(Context context) {
        super(context);
        this.context = context;
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Example: text 80 px, drawable padding 8 px, left size 32 px gives 120 px; on a 300 px
        // button offsetX1 is 90 and offsetX2 is 180.
        float textWidth = getPaint().measureText(getText().toString())+getCompoundDrawablePadding()+Leftsize+Rightsize;
        Drawable[] drawables = getCompoundDrawables();
        // 计算居中后的偏移量
        int offsetX1 = (int) ((getWidth() - textWidth) / 2);
        int offsetX2 =(int) (getWidth()-textWidth);
        if (drawables != null) {
            if (drawables[0] != null) {
            // With a left drawable, the content moves right by half the spare width, and the whole
            // spare width goes to the right padding.
            canvas.translate(offsetX1, 0);
                setPadding(0,0,offsetX2,0);
            }
            if (drawables[2] != null) {
                // With a right drawable, the shift is the same amount to the left, and the spare
                // width goes to the left padding instead.
                canvas.translate(-offsetX1, 0);
                setPadding(offsetX2,0,0,0);
            }
        }
        super.onDraw(canvas);
    }
    public void setdrawableLeft(int Id,int size){
        Drawable drawableleft = ContextCompat.getDrawable(context,Id);
        Leftsize = size;
        Rightsize = 0;
        // setCompoundDrawables draws with the bounds the drawable already has, so they are set
        // here to a size by size square before the call.
        drawableleft.setBounds(0,0,size,size);
        this.setCompoundDrawables(drawableleft,null,null,null);
        invalidate();
    }
    public void setdrawableRight(int Id,int size){
        Drawable drawableRight = ContextCompat.getDrawable(context,Id);
        Rightsize = size;
        Leftsize = 0;
        drawableRight.setBounds(0,0,size,size);
        this.setCompoundDrawables(null,null,drawableRight,null);
        invalidate();
    }
}
