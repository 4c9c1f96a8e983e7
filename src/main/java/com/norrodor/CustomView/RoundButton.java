/*
 * Button that draws its normal and pressed backgrounds clipped to a rounded rectangle whose corner
 * radius is half the view height, which gives fully rounded ends. Both drawables must be set with
 * setNormalDrawable and setPressDrawable. On each draw, onDraw reads the measured size, turns each
 * drawable into a rounded bitmap through toRoundRect, and installs the two as a pressed/unpressed
 * StateListDrawable background. If either drawable is missing, or the view has zero width or
 * height, the background is left unchanged.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Describetion:自定义圆角矩形按钮
 */

public class RoundButton extends AppCompatButton {

    /**
     * Source images for the two states. The setters store them without redrawing, so they take
     * effect on the next onDraw.
     */
    private Drawable normalDrawable, pressDrawable;
    /**
     * Written in onDraw before toRoundRect reads them, so toRoundRect is only valid when called
     * after those assignments.
     */
    private int mRadius;
    private int mWidth;
    private int mHeight;

    private Context context;

    public RoundButton(Context context) {
        super(context);
        this.context = context;
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 当View要执行绘制的时候主动调用该方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //测量View的尺寸
        mWidth = this.getMeasuredWidth();//获取View的宽
        mHeight = this.getMeasuredHeight();//获取View的高
        //计算半径r
        mRadius = mHeight / 2;
        //设置高和宽不等于0才能执行
        if (mWidth != 0 && mHeight != 0) {

            if (normalDrawable != null && pressDrawable != null) {
                StateListDrawable sld = new StateListDrawable();
                BitmapDrawable bgNormal = new BitmapDrawable(getResources(),
                        toRoundRect(normalDrawable));
                BitmapDrawable bgPress = new BitmapDrawable(getResources(),
                        toRoundRect(pressDrawable));

                // Each state gets a bitmap made at the current size of the view, so the background
                // matches the measured bounds.
                sld.addState(new int[]{-android.R.attr.state_pressed}, bgNormal);// 非按下状态时使用的背景
                sld.addState(new int[]{android.R.attr.state_pressed}, bgPress);// 按下状态时使用的背景

                this.setBackgroundDrawable(sld);
            }

        }

    }

    /**
     * 设置默认状态背景图片
     *
     * @param normalDrawable 图片
     */
    public void setNormalDrawable(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    /**
     * 设置按压状态背景图片
     *
     * @param pressDrawable 图片
     */
    public void setPressDrawable(Drawable pressDrawable) {
        this.pressDrawable = pressDrawable;
    }

    /**
     * 根据原图添加圆角
     */
    private Bitmap toRoundRect(Drawable drawable) {

        Bitmap output = Bitmap.createBitmap(mWidth, mHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final RectF rectF = new RectF(0, 0, mWidth, mHeight);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The white rounded rectangle is the mask. Only its shape matters, since SRC_IN later
        // keeps the drawable's pixels where the mask is opaque.
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawable.setBounds(0, 0, mWidth, mHeight);
        // On restore, the layer is composited back with the SRC_IN paint, so the drawable drawn
        // into it survives only inside the rounded rectangle.
        canvas.saveLayer(rectF, paint,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return output;
    }

}
