/*
 * Robolectric tests of two photo-scan pieces: the four crop corners of CropImageView and how a
 * touch drag moves one, and how CheckImageAdapter orders a list whose last entry is the
 * empty-string add tile. The helpers hand synthetic MotionEvents straight to the view. They also
 * flatten getCropPoints into an "x,y x,y ..." string, so each crop state is checked with a single
 * assertEquals.
 */
package com.alvinor.file.scan.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alvinor.file.scan.adapter.CheckImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Calls onTouchEvent directly rather than dispatching, so no parent interception or touch
        // listener takes part; down and event time are the same instant.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String points(CropImageView view) {
        StringBuilder sb = new StringBuilder();
        for (Point p : view.getCropPoints()) {
            sb.append(p.x).append(',').append(p.y).append(' ');
        }
        // trim drops the space left after the last point, so four corners read as "0,0 200,0
        // 200,100 0,100".
        return sb.toString().trim();
    }

    /** Corners start at the image's corners (TL, TR, BR, BL) and a drag moves one in bitmap pixels, kept inside it. */
    @Test
    public void cropCornersInOrderAndDraggedInBitmapPixels() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageToCrop(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400); // scale 2, image at y 100..300
        assertEquals("0,0 200,0 200,100 0,100", points(view));
        // (395,105) maps to bitmap (197.5, 2.5), nearest the top-right corner (200,0), so that
        // corner is grabbed. The move to (300,150) maps to ((300)/2, (150-100)/2) = (150,25),
        // which is what the next assert expects for TR.
        touch(view, MotionEvent.ACTION_DOWN, 395, 105);
        touch(view, MotionEvent.ACTION_MOVE, 300, 150);
        touch(view, MotionEvent.ACTION_UP, 300, 150);
        assertEquals("0,0 150,25 200,100 0,100", points(view));
        // (0,300) maps to bitmap (0,100), the bottom-left corner. The move to (-50,390) would be
        // (-25,145), outside the 200x100 bitmap; held inside 0..200 by 0..100 it is (0,100) again.
        // The check is made mid-drag, with no ACTION_UP.
        touch(view, MotionEvent.ACTION_DOWN, 0, 300);
        touch(view, MotionEvent.ACTION_MOVE, -50, 390);
        assertEquals("0,0 150,25 200,100 0,100", points(view));
    }

    /** The add tile "" stays last: picks go in before it; moveData moves one item in the caller's own list. */
    @Test
    public void checkImageAdapterKeepsAddTileLast() {
        // Copied into an ArrayList because the adapter changes the list, and Arrays.asList alone
        // gives a fixed-size list.
        List<String> list = new ArrayList<>(Arrays.asList("a", "b", "c", ""));
        CheckImageAdapter adapter = new CheckImageAdapter(list);
        // Trace: [a,b,c,""] with a taken from 0 and put at 2 gives [b,c,a,""]. Adding d and e in
        // front of the tile then gives [b,c,a,d,e,""].
        adapter.moveData(0, 2);
        adapter.addDatas(Arrays.asList("d", "e"));
        assertEquals(Arrays.asList("b", "c", "a", "d", "e", ""), list);
    }
}
