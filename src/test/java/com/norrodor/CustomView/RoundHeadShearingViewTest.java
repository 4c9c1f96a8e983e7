/*
 * Checks that the round-crop view draws its photo at a position and size that follow one-finger
 * drags and two-finger pinches, and that extractBitmap saves a square crop of the asked size. The
 * photo goes through a temporary PNG and setImagePath; drawn() renders the view and reads back
 * where the bitmap landed, and event() builds single- or multi-pointer touch events. A second
 * view, laid out before it has a photo, shows that touches are not consumed until a photo is set.
 */
package com.norrodor.CustomView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.norrodor.WenXianSanZi.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoundHeadShearingViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dragAndPinchMoveThePhotoUnderTheRoundCrop() throws Exception {
        // A 400×400 photo in a 400×400 view, so fitting it leaves it at the origin at full size.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RoundHeadShearingView view = new RoundHeadShearingView(Robolectric.buildActivity(MainActivity.class).setup().get());
        view.setImagePath(file.getPath());
        view.layout(0, 0, 400, 400);
        assertTrue(drawn(view).contains(" at (0.0,0.0) with height=400.0 and width=400.0"));

        // dragged 50 px right, the photo follows the finger
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 200));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 200));
        assertTrue(drawn(view).contains(" at (50.0,0.0) with height=400.0 and width=400.0"));
        // pinched to twice the distance, the photo doubles about the fingers' middle (200, 200)
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 200));
        // The pointer index shifted into the action makes this the second finger (index 1) going
        // down at x=250 while the first stays at x=150, 100 px apart.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200));
        // The fingers spread to x=100 and x=300, 200 px apart, a scale of 2 about (200, 200): the
        // left edge goes from 50 to 200 + (50 − 200) × 2 = −100, the top from 0 to 200 + (0 − 200)
        // × 2 = −200, and each side from 400 to 800.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 300, 200));
        assertTrue(drawn(view).contains(" at (-100.0,-200.0) with height=800.0 and width=800.0"));

        // extractBitmap returns a file path; decoding it shows the crop was saved at 256×256 even
        // though the photo is now drawn at 800×800.
        Bitmap crop = BitmapFactory.decodeFile(view.extractBitmap(256));
        assertEquals(256, crop.getWidth());
        assertEquals(256, crop.getHeight());

        // a view laid out before it has a photo: a drag does nothing, a photo set then fills it
        RoundHeadShearingView later = new RoundHeadShearingView(view.getContext());
        later.layout(0, 0, 400, 400);
        assertFalse(later.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 200)));
        later.setImagePath(file.getPath());
        assertTrue(drawn(later).contains(" at (0.0,0.0) with height=400.0 and width=400.0"));
    }

    /** Robolectric's default canvas paints no pixels; it records where each bitmap was drawn. */
    private static String drawn(RoundHeadShearingView view) {
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return shadowOf(screen).getDescription();
    }

    /**
     * Builds an event with one pointer per x,y pair, giving ids 0, 1, … in order, so two pairs
     * make a two-finger event.
     */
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
        // Down and event times are 0; after the coordinates come meta state, button state, x and y
        // precision (1 each), device id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
