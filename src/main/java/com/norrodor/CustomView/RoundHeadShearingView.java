/*
 * Circular image cropper: it shows a bitmap loaded from a file path, darkens the view except for a
 * centered circle, lets the user drag and pinch-zoom the image beneath the circle, and saves the
 * circle's contents as a square file. setImagePath decodes and rotates the image, and
 * onSizeChanged fits it into dst (the on-screen image rectangle) and computes circleBounds. Touch
 * handling moves and scales dst while keeping the circle covered, and extractBitmap maps
 * circleBounds back into bitmap pixels. Dragging and scaling are ignored until an image has been
 * placed, because dispatchTouchEvent checks that dst exists.
 */
package com.norrodor.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrodor.Utils.CommonClass;

import java.io.FileInputStream;
import java.io.IOException;

public class RoundHeadShearingView extends View {
    private Bitmap bitmap;
    private int w;
    private int h;
    /**
     * Last single-finger position, used as the origin of the next drag step.
     */
    private float x0, y0;
    /**
     * Finger spread at the last accepted pinch step; scale() divides the new spread by it.
     */
    private float distance;
    /**
     * Replaced in init by 40% of the screen width, so the circle spans 80% of the screen width.
     */
    private float radius = 500;// 圆形区域的半径，以像素为单位
    private RectF dst;// 对图片处理之后的结果
    /**
     * Copy of the initial fitted rectangle; its width is the base for the max_scale zoom limit.
     */
    private RectF src;// 对原图剪切后的区域
    /**
     * Set while two fingers are down and held until ACTION_UP, so the finger left after a pinch
     * cannot drag the image.
     */
    private boolean doublePoint;// 是否是双指拖拉
    private float max_scale = 3f;// 最大的放大倍数
    private Paint clearPaint;// 擦除底部图片，以显示 圆型区域
    private RectF circleBounds; // 圆形区域
    private RectF clipBounds;// 对View剪切后的区域，实际上是剪切后剩下的区域
    private Context context;

    public RoundHeadShearingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoundHeadShearingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RoundHeadShearingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Example: a 1080-pixel-wide screen gives radius 1080 * 0.8 / 2 = 432.
        radius = (float) (context.getResources().getDisplayMetrics().widthPixels * 0.8 / 2.0);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.GRAY);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));// 让重叠的地方隐藏
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) canvas.drawBitmap(bitmap, null, dst, null);

        // 擦除底部图片，以显示 圆型区域
        int saved = canvas.saveLayer(clipBounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0x80000000);// 半透明的背景
        canvas.drawCircle(w / 2, h / 2, radius, clearPaint);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
        // 设置允许显示的范围
        clipBounds = new RectF(0, 0, w, h);
        if (bitmap != null) {
            float left;
            float right;
            float top;
            float bottom;
            // Fits the whole image inside the view, keeping the aspect ratio and centering it.
            // Example: for a 1080x1920 view and a 3000x4000 bitmap, 0.5625 is not above 0.75, so
            // new_h = 4000*1080/3000 = 1440 and dst = (0, 240, 1080, 1680).
            if ((float) w / h > (float) bitmap.getWidth() / bitmap.getHeight()) {
                // 对图片按照高度进行缩放
                float new_w = (float) (bitmap.getWidth() * h) / bitmap.getHeight();
                left = (w - new_w) / 2;
                right = w / 2f + new_w / 2;
                top = 0;
                bottom = h;
            } else {
                // 按宽度进行缩放
                float new_h = (float) (bitmap.getHeight() * w) / bitmap.getWidth();
                left = 0;
                right = w;
                top = h / 2f - new_h / 2;
                bottom = h / 2f + new_h / 2;
            }

            dst = new RectF(left, top, right, bottom);
            src = new RectF(left, top, right, bottom);

            // The zoom limit is at least 3x the fitted width and is raised only when the bitmap's
            // pixel width exceeds that; in the example, 3000/1080 ≈ 2.78 keeps the limit at 3.
            max_scale = Math.max(max_scale, bitmap.getWidth() / src.width());
        }
        // 圆形区域
        circleBounds = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius, h / 2 + radius);
    }

    public void setImagePath(String path) {
        try {
            bitmap = createBitmap(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed decode leaves bitmap null and returns without redrawing.
        if (bitmap == null) {
            return;
        }
        // 已布局时按新图片重算显示区域
        if (getWidth() > 0) onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    private Bitmap createBitmap(String filePath) {
        if (filePath == null) {

            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Decodes at full resolution, so outWidth and outHeight equal the decoded size, which the
        // rotation below relies on.
        opt.inSampleSize = 1;
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inDither = false;
        opt.inPurgeable = true;
        FileInputStream fis = null;
        Bitmap bmp = null;
        try {
            fis = new FileInputStream(filePath);
            bmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, opt);
            //图片角度
            int degree = readPictureDegree(filePath);
            // The EXIF rotation is applied to the pixels so that the displayed and saved image
            // appear upright. On any error, the exception is logged and whatever was decoded so
            // far is returned, possibly null.
            if (degree > 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                bmp = Bitmap.createBitmap(bmp, 0, 0, opt.outWidth, opt.outHeight, m, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * 图片角度
     *
     * @param path 图片路径
     * @return 角度
     */
    private int readPictureDegree(String path) {
        int degree = 0;
        try {

            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to an angle; every other orientation value,
            // including the mirrored ones, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false for three or more pointers, or when no image has been placed, leaves the
        // event unhandled by this view.
        if (event.getPointerCount() > 2 || dst == null) return false;
        if (event.getPointerCount() == 2) {
            doublePoint = true;
            handleDoubleMove(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x0 = event.getX();
                    y0 = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (doublePoint) break;
                    float x = event.getX();
                    float y = event.getY();
                    float new_w = dst.width();
                    float new_h = dst.height();
                    dst.left += x - x0;
                    // Clamps so dst keeps covering the circle horizontally: left stays at or
                    // before circleBounds.left and right at or past circleBounds.right. The
                    // vertical step below does the same.
                    if (dst.left > circleBounds.left) dst.left = circleBounds.left;
                    else if (dst.left < circleBounds.right - new_w) dst.left = circleBounds.right - new_w;
                    dst.right = dst.left + new_w;

                    dst.top += y - y0;
                    if (dst.top > circleBounds.top) dst.top = circleBounds.top;
                    else if (dst.top < circleBounds.bottom - new_h) dst.top = circleBounds.bottom - new_h;
                    dst.bottom = dst.top + new_h;

                    x0 = x;
                    y0 = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    doublePoint = false;
                    break;
            }
        }
        return true;
    }

    private void handleDoubleMove(MotionEvent event) {
        int action = event.getAction();
        // Masking separates the action type from the pointer index, so the second finger's
        // ACTION_POINTER_DOWN is recognized.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                scale(event);
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starting spread for the pinch; scale() measures every ratio from this value
                // onward.
                distance = sqrt(event);
                Log.d("px", "down:distance=" + distance);
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
    }

    /**
     * 对图像进行缩放
     *
     * @param event 触摸事件
     */
    private void scale(MotionEvent event) {
        float newDistance = sqrt(event);// 新的距离
        float scaleX = event.getX(0) / 2 + event.getX(1) / 2;
        float scaleY = event.getY(0) / 2 + event.getY(1) / 2;
        // Example: a spread growing from 200 to 220 gives scale 1.1.
        float scale = newDistance / distance;// 缩放的比例

        Log.d("px", "move:distance=" + newDistance + ",scale to" + scale);

        float w = dst.width();
        float h = dst.height();
        float newW = w * scale;
        float newH = h * scale;

        // 判断是否允许缩放,如果结果小于最小范围，或者大于最大范围，返回
        if (newW < radius * 2 || newH < radius * 2 || newW > src.width() * max_scale) return;

        // Scales each edge about the midpoint between the fingers, so that point stays fixed on
        // screen.
        dst.left = (dst.left - scaleX) * scale + scaleX;
        dst.right = (dst.right - scaleX) * scale + scaleX;
        dst.top = (dst.top - scaleY) * scale + scaleY;
        dst.bottom = (dst.bottom - scaleY) * scale + scaleY;
        // 判断缩放后是否超越边界
        if (dst.left > circleBounds.left) {
            dst.left = circleBounds.left;
            dst.right = dst.left + newW;
        } else if (dst.right < circleBounds.right) {
            dst.right = circleBounds.right;
            dst.left = dst.right - newW;
        }
        if (dst.top > circleBounds.top) {
            dst.top = circleBounds.top;
            dst.bottom = dst.top + newH;
        } else if (dst.bottom < circleBounds.bottom) {
            dst.bottom = circleBounds.bottom;
            dst.top = dst.bottom - newH;
        }

        invalidate();

        distance = newDistance;
    }

    private float sqrt(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1.
        return (float) Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
    }

    /**
     * 从原图中提取受保护区域的图片，圆形的
     */
    public String extractBitmap(int size) {
        String path = "";
        try {
            // 用来装载指定大小的图片（图片大小为size*size）
            Bitmap dstBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            // 用来裁切圆圈的，去除周围区域
            Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imgPaint.setColor(Color.GRAY);
            canvas.drawCircle(size / 2, size / 2, size / 2, imgPaint);
            // 原始剪切坐标 与 显示到界面上的区域的相对比
            float rate = dst.width() / bitmap.getWidth();
            int ww = (int) (circleBounds.width() / rate);
            int hh = ww;
            int offX = (int) ((circleBounds.left - dst.left) / rate);
            int offY = (int) ((circleBounds.top - dst.top) / rate);
            Rect rect = new Rect(offX, offY, offX + ww, offY + hh);
            // 表示两者交集
            Paint avatarPaint = new Paint();
            avatarPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 将位图 和 圆圈重叠则为目标位图
            canvas.drawBitmap(bitmap, rect, canvas.getClipBounds(), avatarPaint);
            path = CommonClass.saveBitmap(dstBitmap, CommonClass.getPathFile("ShearPhoto"));
            // Recycling the source clears the view's image. A later call without a new
            // setImagePath ends in the catch and returns an empty string.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (dstBitmap != null && !dstBitmap.isRecycled()) {
                dstBitmap.recycle();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
