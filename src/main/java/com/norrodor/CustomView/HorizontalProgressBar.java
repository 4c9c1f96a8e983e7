/*
 * Horizontal progress bar with a rounded tip box and a small pointer above the bar that shows the
 * value as text. init turns the dp sizes into pixels and sums them into the height used for
 * wrap_content. onMeasure takes the offered width, and onDraw rebuilds the paints, maps
 * tipProgress onto that width, and draws a background line, a progress line and the tip, held
 * inside the view's ends. Progress is set either directly or through a ValueAnimator running from
 * 0 to a target, which redraws and reports each frame's value to an optional listener. Colour and
 * style setters only store values and invalidate, because the paints are rebuilt on every draw.
 */
package com.norrodor.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;

/**
 * 带提示进度条（自定义）
 */
public class HorizontalProgressBar extends View {
    private int MAX_Progress = 100;// 进度条最大值
    /**
     * Value drawn now, in the same units as MAX_Progress; both setCurrentProgress and the animator
     * write it.
     */
    private float tipProgress;// 当前进度
    /**
     * End value for the next animator built by initAnimation.
     */
    private float animatorProgress;// 动画目标进度
    private String Symbol = "%";// 最大值符号
    private int duration = 1000;// 动画时间
    private int startDelay = 500;// 动画延迟

    private int mWidth;// 控件宽度
    private int progressPaintWidth = dp2px(11);// 进度条的画笔宽度
    private int bgColor = 0xFFE1E5E8;// 进度背景色
    private Paint bgPaint;// 进度条背景画笔
    private int progressColor = 0xFFF66B12;// 进度条颜色
    private Paint progressPaint;// 进度条画笔

    private int tipColor = 0xFFF66B12;// 提示框颜色
    private boolean istipStyle;// 提示框样式（填充OR描边）
    private int triangleHeight;// 三角形的一边
    private int roundRectRadius;// 圆角矩形弧度
    private Paint tipPaint;// 箭头画笔
    /**
     * Minimum tip box width; onDraw widens it when the text needs more room and never narrows it
     * again.
     */
    private int tipWidth = dp2px(30);// 箭头宽度
    private int tipHeight;// 箭头的高度（圆角的高度）
    private int tipPaintWidth;// 箭头的线宽度
    private Path path = new Path();

    private int textColor = 0xFFFFFFFF;// 文字颜色
    private Paint textPaint;// 文字画笔
    private int textPaintSize;// 文字的大小
    private Rect textRect = new Rect();
    private String textString = "0";
    /**
     * When non-empty it replaces the formatted number in the tip; Symbol is still appended to it.
     */
    private String tiptext = "";

    private int progressMarginTop;// 进度条头顶距离

    private int mHeight;// view高度
    private int mViewHeight;// 测量的view高度
    /**
     * x of the tip box's left edge, recomputed on each draw.
     */
    private float moveDis;
    private RectF rectF = new RectF();

    private ValueAnimator progressAnimator;
    private ProgressListener progressListener;

    public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // init has to run first, because initPaint reads tipPaintWidth and textPaintSize, which
        // init sets.
        init();
        initPaint();
    }

    private void init() {
        this.tipHeight = dp2px(18);// 圆角的高度

        this.tipPaintWidth = dp2px(1); // 线宽度
        this.triangleHeight = dp2px(5);// 三角形的边
        this.roundRectRadius = dp2px(2);
        this.textPaintSize = sp2px(12);
        this.progressMarginTop = dp2px(12);// 进度条头顶距离

        // Natural height: tip box, tip stroke, pointer, progress stroke and the gap; at density 2
        // that is 36 + 2 + 10 + 22 + 24 = 94 px.
        this.mViewHeight = tipHeight + tipPaintWidth + triangleHeight + progressPaintWidth + progressMarginTop;
    }

    private void initPaint() {
        this.bgPaint = getPaint(progressPaintWidth, bgColor, Paint.Style.FILL);
        this.progressPaint = getPaint(progressPaintWidth, progressColor, Paint.Style.STROKE);
        // true draws the tip box and pointer as outlines, false draws them filled.
        if (istipStyle) {
            tipPaint = getPaint(tipPaintWidth, tipColor, Paint.Style.STROKE);
        } else {
            tipPaint = getPaint(tipPaintWidth, tipColor, Paint.Style.FILL);
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textPaintSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);// 设置文字居中显示
        textPaint.setAntiAlias(true);
    }

    private Paint getPaint(int width, int color, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        paint.setAntiAlias(true);// 抗锯齿
        // Round caps extend each line by half the stroke width past its end points, so the bar
        // ends look rounded.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(style);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMode, widthSize), measureHeight(heightMode, heightSize));
    }

    /**
     * EXACTLY and AT_MOST (wrap_content takes the width offered) set mWidth. UNSPECIFIED returns
     * the previous value, which is 0 before any other measure.
     */
    private int measureWidth(int widthMode, int widthSize) {
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                this.mWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                this.mWidth = widthSize;
                break;
        }
        return this.mWidth;
    }

    /**
     * wrap_content and unspecified heights get mViewHeight; only an exact height overrides it.
     */
    private int measureHeight(int heightMode, int heightSize) {
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                this.mHeight = mViewHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                this.mHeight = mViewHeight;
                break;
            case MeasureSpec.EXACTLY:
                this.mHeight = heightSize;
                break;
        }
        return this.mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilding the paints here is what lets the colour and style setters take effect after a
        // plain invalidate.
        initPaint();
        if (TextUtils.isEmpty(tiptext)) {
            // Whole numbers only: 42.6 shows as 43.
            textString = formatNumOne(tipProgress);
        } else {
            textString = tiptext;
        }

        Rect rect = new Rect();
        textPaint.getTextBounds(textString + Symbol, 0, (textString + Symbol).length(), rect);

        // The text bounds include the symbol, plus a 5 dp margin.
        if (rect.width() + dp2px(5) > tipWidth) {
            this.tipWidth = rect.width() + dp2px(5);
        }
        //设置起止移动距离相同，默认tip的x坐标为0
        float progressX = tipProgress * mWidth / MAX_Progress;
        // tipWidth / 2 is integer division. With width 500 and tipWidth 60, the tip follows
        // progress from 30 to 470; below that it rests at the left end, above it at the right end.
        if (progressX >= tipWidth / 2 && progressX <= mWidth - tipWidth / 2) {
            moveDis = progressX - tipWidth / 2;
        } else {
            // Held at the left edge, or right-aligned so the box and its stroke stay inside the
            // width.
            moveDis = progressX < tipWidth / 2 ? 0 : mWidth - tipWidth - tipPaintWidth;
        }
        if (progressX == mWidth) {
            moveDis = progressX - tipWidth - tipPaintWidth;
        }

        // 底部进度条的位置
        canvas.drawLine(getPaddingLeft(),
                tipHeight + progressMarginTop,
                mWidth,
                tipHeight + progressMarginTop,
                bgPaint);
        // 当前的进度
        canvas.drawLine(getPaddingLeft(),
                tipHeight + progressMarginTop,
                progressX,
                tipHeight + progressMarginTop,
                progressPaint);
        // 圆角矩形框
        rectF.set(moveDis, 0, moveDis + tipWidth, tipHeight);
        canvas.drawRoundRect(rectF, roundRectRadius, roundRectRadius, tipPaint);

        // 开始绘制尖角形状路径
        path.moveTo((tipWidth / 2) - triangleHeight + moveDis, tipHeight);
        path.lineTo((tipWidth / 2) + moveDis, tipHeight + triangleHeight);
        path.lineTo((tipWidth / 2) + triangleHeight + moveDis, tipHeight);
        //画尖角
        canvas.drawPath(path, tipPaint);
        // The path is a reused field, so it is reset after drawing or the next frame would add to
        // the old triangle.
        path.reset();
        //文字默认居中
        textRect.left = (int) moveDis;
        textRect.top = 0;
        textRect.right = (int) (moveDis + tipWidth);
        textRect.bottom = tipHeight;

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Centres the text vertically in the box: for a box from 0 to 36 with font top -30 and
        // bottom 8, the baseline is (36 - 8 + 30) / 2 = 29.
        int baseline = ((textRect.bottom + textRect.top - fontMetrics.bottom - fontMetrics.top) / 2);

        // The x is the box centre because textPaint uses centre alignment.
        canvas.drawText(textString + Symbol, textRect.centerX(), baseline, textPaint);

    }

    /**
     * 设置提示框颜色
     *
     * @param tipColor
     */
    public void setTipColor(int tipColor) {
        this.tipColor = tipColor;
        invalidate();
    }

    public void setTiptext(String tiptext) {
        this.tiptext = tiptext;
        invalidate();
    }

    /**
     * 设置提示框样式
     *
     * @param istipStyle
     */
    public void setIstipStyle(boolean istipStyle) {
        this.istipStyle = istipStyle;
        invalidate();
    }

    /**
     * @param progressPaintWidth dp
     */
    public void setProgressPaintWidth(int progressPaintWidth) {
        // Takes dp; init runs again so mViewHeight includes the new stroke, and the new stroke
        // paint is created at the next draw.
        this.progressPaintWidth = dp2px(progressPaintWidth);
        init();
        invalidate();
    }

    /**
     * 设置文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /**
     * 设置进度颜色
     *
     * @param progressColor
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    /**
     * 设置动画
     */
    private void initAnimation() {
        // Every call cancels the running animator and creates a new one that starts from 0, not
        // from the current progress, and it starts right away after startDelay.
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = ValueAnimator.ofFloat(0, animatorProgress);
        progressAnimator.setDuration(duration);
        progressAnimator.setStartDelay(startDelay);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated value, reports it, and redraws.
                tipProgress = (float) animation.getAnimatedValue();
                if (progressListener != null) {
                    progressListener.currentProgressListener(tipProgress);
                }
                invalidate();

            }
        });
        progressAnimator.start();
    }

    /**
     * 设置进度数据
     *
     * @param progress 值
     */
    public HorizontalProgressBar setProgressWithAnimation(float progress) {
        this.animatorProgress = progress;
        initAnimation();
        return this;
    }

    /**
     * 设置进度不动画
     *
     * @param progress
     * @return
     */
    public HorizontalProgressBar setCurrentProgress(float progress) {
        this.tipProgress = progress;
        invalidate();
        return this;
    }

    /**
     * 设置最大值以及符号
     *
     * @param maxValue 进度最大值
     * @param Symbol   进度的符号
     */
    public HorizontalProgressBar setMaxProgress(int maxValue, String Symbol) {
        // Takes effect on the next draw; both the x mapping and the appended symbol change.
        this.MAX_Progress = maxValue;
        this.Symbol = Symbol;
        return this;
    }

    public int getMaxProgress() {
        return MAX_Progress;
    }

    /**
     * 开始动画
     */
    public void startProgressAnimation() {
        // Starts only an animator that exists and is idle, for example after
        // stopProgressAnimation; setProgressWithAnimation already starts its own, so before that
        // call this does nothing.
        if (progressAnimator != null && !progressAnimator.isRunning() && !progressAnimator.isStarted()) {
            progressAnimator.start();
        }
    }

    /**
     * 暂停动画
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pauseProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
    }

    /**
     * 继续动画
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void resumeProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.resume();
        }
    }

    /**
     * 停止动画
     */
    public void stopProgressAnimation() {
        if (progressAnimator != null) {
            // ValueAnimator.end jumps to the final value and fires the update listener, so the bar
            // and the listener both get the target.
            progressAnimator.end();
        }
    }

    /**
     * 设置进度监听
     *
     * @param progressListener
     */
    public HorizontalProgressBar setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public interface ProgressListener {
        void currentProgressListener(float currentProgress);
    }

    /**
     * 将数字格式化，并且保留小数点后两位
     *
     * @param number 需要转换的数字
     * @return 转换后的字符串
     */
    public static String formatNumTwo(double number) {
        // Example: 3.456 becomes "3.46".
        DecimalFormat format = new DecimalFormat("0.00");//格式化小数
        return format.format(number);//返回的是String类型
    }

    /**
     * 将数字格式化，不保留小数
     *
     * @param number 需要转换的数字
     * @return 转换后的字符串
     */
    public static String formatNumOne(double number) {
        DecimalFormat format = new DecimalFormat("0");
        return format.format(number);//返回的是String类型
    }

    /**
     * 将整型数字格式化为字符串
     *
     * @param number 需要转换的数字
     * @return 转换后的字符串
     */
    public static String formatNum(int number) {
        DecimalFormat format = new DecimalFormat("0");
        return format.format(number);//返回的是String类型
    }


    protected int dp2px(int value) {
        // The result is truncated: at density 1.5, 11 dp is 16.5 and becomes 16 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.getResources().getDisplayMetrics()));
    }

    protected int sp2px(int value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, this.getResources().getDisplayMetrics()));
    }

    public static int format2Int(double d) {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) d;
    }
}
