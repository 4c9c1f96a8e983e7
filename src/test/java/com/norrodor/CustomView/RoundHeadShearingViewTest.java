package com.norrodor.CustomView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.norrodor.WenXianSanZi.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundHeadShearingViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dragAndPinchMoveTheRoundCrop() throws Exception {
        // 400 x 400: red left half, blue right half, a green square in the middle
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(200, 0, 400, 400, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(180, 180, 220, 220, paint);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the circle's radius is 0.8 of the screen's 320 px width, halved: 128
        Bitmap crop = crop(file, null);
        assertEquals(256, crop.getWidth());
        assertEquals(Color.GREEN, crop.getPixel(128, 128));
        assertEquals(Color.RED, crop.getPixel(100, 128));
        assertEquals(Color.BLUE, crop.getPixel(200, 128));
        assertEquals("outside the circle", 0, Color.alpha(crop.getPixel(3, 3)));

        // dragged 50 px right, the middle of the crop shows the red half
        assertEquals(Color.RED, crop(file, new MotionEvent[]{
                event(MotionEvent.ACTION_DOWN, 200, 200), event(MotionEvent.ACTION_MOVE, 250, 200)}).getPixel(128, 128));
        // pinched to twice the size, the green square fills more of the crop
        assertEquals(Color.GREEN, crop(file, new MotionEvent[]{event(MotionEvent.ACTION_DOWN, 150, 200),
                event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200),
                event(MotionEvent.ACTION_MOVE, 100, 200, 300, 200)}).getPixel(100, 128));
    }

    private static Bitmap crop(File photo, MotionEvent[] touches) {
        RoundHeadShearingView view = new RoundHeadShearingView(Robolectric.buildActivity(MainActivity.class).setup().get());
        view.setImagePath(photo.getPath());
        view.layout(0, 0, 400, 400);
        if (touches != null) {
            for (MotionEvent touch : touches) view.dispatchTouchEvent(touch);
        }
        return BitmapFactory.decodeFile(view.extractBitmap(256));
    }

    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
