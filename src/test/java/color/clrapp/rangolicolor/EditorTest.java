/*
 * Exercises the editor on the first Round picture, opened by tapping it in the chooser as a user
 * would. It checks tap fills, colour picking, undo, redo, saving, the replay screen, the
 * two-finger pinch-and-twist, and the flood fill's handling of a line that splits a row. `event`
 * builds multi-pointer motion events for every gesture test. `tap` and `settle` wait for a fill to
 * finish before pixels are read from the shared display bitmap.
 */
package color.clrapp.rangolicolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    colr_editor editor;
    colr_customview canvas;
    // The first Round picture, a ring, fits the canvas at 250 px: inside, the ring, outside.
    static final int INSIDE = 125, RING = 70, OUTSIDE = 10;

    @Before
    public void openFromTheCategoryList() throws Exception {
        Host.boot();
        colr_choosecoloringimage chooser = Host.open(new Intent(RuntimeEnvironment.getApplication(), colr_choosecoloringimage.class));
        RecyclerView list = ((ImageGridFragment) chooser.fragments.get(0)).recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        // Position 0 is the first picture, since no ad comes before it.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // `Host.next` gives the editor started by that tap.
        editor = Host.next(chooser);
        canvas = editor.findViewById(R.id.canvas);
        // A visible canvas shows that the posted `openPicture` has run.
        assertEquals(View.VISIBLE, canvas.getVisibility());
    }

    static MotionEvent event(int action, float... xy) {
        // Coordinates come as x, y pairs, one pair per pointer; each pointer gets the id of its
        // index.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The remaining arguments are zero meta state, buttons, device, edges, source and flags,
        // with a precision of 1 on both axes.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void tap(int x, int y) throws InterruptedException {
        // The canvas sees a full tap: down, then up, at the same point.
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        settle();
    }

    private void settle() throws InterruptedException {
        // Waits until the canvas reports enabled again, then sleeps briefly and idles the looper
        // so the result reaches the bitmap.
        Host.waitFor(() -> canvas.isEnabled());
        Thread.sleep(100);
        Host.idle(0);
    }

    private int pixel(int x, int y) {
        return colr_editor.bitmap.getPixel(x, y);
    }

    private static void assertNear(int expected, int actual) {
        // Compares blue, green and red within 2 each and ignores alpha, since the multiplied fill
        // can shift a channel slightly.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual),
                    Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= 2);
        }
    }

    @Test
    public void tapsFillAreasUpToTheLinesWithTheChosenColourAndUndoRedoAndSave() throws Exception {
        // The ring's colour before any tap, used to check that fills never paint over the line.
        int ring = pixel(RING, INSIDE);
        // Right of the 250 px picture, inside the wider canvas: no fill.
        tap(300, OUTSIDE);
        // The tap lands on canvas but beyond the picture, so no record is made.
        assertEquals(0, Bounds.historyList.size());
        tap(INSIDE, INSIDE);
        assertNear(colr_editor.PALETTE[0], pixel(INSIDE, INSIDE));
        assertEquals(Color.WHITE, pixel(OUTSIDE, OUTSIDE));
        // The fill stops at the ring: the outside stays white and the ring keeps its colour.
        assertEquals(ring, pixel(RING, INSIDE));

        tap(RING, INSIDE);
        // A tap on the line itself changes nothing and adds no record.
        assertEquals(ring, pixel(RING, INSIDE));
        assertEquals(1, Bounds.historyList.size());

        ((SeekBar) editor.findViewById(R.id.hue)).setProgress(240);
        // With hue 240 set, a touch at the square's top-right corner gives full saturation and
        // value, which is pure blue.
        View picker = editor.findViewById(R.id.picker);
        picker.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, picker.getWidth(), 0));
        // Outside the ring is a separate area; it takes blue while the inside stays red.
        tap(OUTSIDE, OUTSIDE);
        assertNear(Color.BLUE, pixel(OUTSIDE, OUTSIDE));
        assertNear(colr_editor.PALETTE[0], pixel(INSIDE, INSIDE));

        editor.findViewById(R.id.undo).performClick();
        settle();
        // Undo puts back only the last fill, the outside one.
        assertNear(Color.WHITE, pixel(OUTSIDE, OUTSIDE));
        assertNear(colr_editor.PALETTE[0], pixel(INSIDE, INSIDE));
        // Redo paints the outside blue again.
        editor.findViewById(R.id.redo).performClick();
        settle();
        assertNear(Color.BLUE, pixel(OUTSIDE, OUTSIDE));

        editor.findViewById(R.id.save).performClick();
        Activity share = Host.next(editor);
        assertTrue(share instanceof colr_sharecoloringimage);
        File saved = new File(((colr_sharecoloringimage) share).imagePath);
        // The saved file lies directly in the shared save folder.
        assertEquals(new File(AppConstants.SAVED_DIR_PATH), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG on disk holds the coloured pixels, not the blank picture.
        assertNear(Color.BLUE, png.getPixel(OUTSIDE, OUTSIDE));
    }

    @Test
    public void replayFillsTheAreasOneByOneOnTheUncolouredPicture() throws Exception {
        tap(INSIDE, INSIDE);
        ((ViewGroup) editor.findViewById(R.id.palette)).getChildAt(4).performClick();
        // The swatch at index 4 is now the colour, so this fill uses `PALETTE[4]`.
        tap(OUTSIDE, OUTSIDE);

        editor.findViewById(R.id.replay).performClick();
        colr_showcoloringimage replay = Host.next(editor);
        // The replay begins on the uncoloured picture.
        assertEquals(Color.WHITE, replay.bitmap.getPixel(INSIDE, INSIDE));
        // After the first step only the first tap's area is coloured.
        Host.waitFor(() -> replay.seedIndex >= 1);
        assertNear(colr_editor.PALETTE[0], replay.bitmap.getPixel(INSIDE, INSIDE));
        assertEquals(Color.WHITE, replay.bitmap.getPixel(OUTSIDE, OUTSIDE));
        // The second step paints the outside with the second colour.
        Host.waitFor(() -> replay.seedIndex >= 2);
        assertNear(colr_editor.PALETTE[4], replay.bitmap.getPixel(OUTSIDE, OUTSIDE));

        replay.findViewById(R.id.colrscrnback).performClick();
        // Back first shows a dialog and leaves the screen open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(replay.isFinishing());
        // The screen finishes only after the looper has idled with 1000 passed.
        Host.idle(1000);
        assertTrue(replay.isFinishing());
    }

    @Test
    public void twoFingersPinchAndTwistTheCanvas() {
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // The pointer index goes in the action's upper bits, so this is the second finger going
        // down: span 40 at angle 0.
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100));
        // Moving the second finger to (100, 180) makes the span 80 at angle 90.
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 100, 180));
        // Doubling the span doubles the scale, and the quarter turn becomes a rotation of 90.
        assertEquals(2f, canvas.getScaleX(), 0.01f);
        assertEquals(90f, canvas.getRotation(), 0.01f);
    }

    @Test
    public void fillReachesEveryRunOfTheNextRowPastAGreyLine() {
        // Three rows of five: the top row is split by a grey line pixel.
        int grey = Color.GRAY;
        // A value of -1 is opaque white, the fillable colour. Row 0 is split at index 2, row 1 is
        // all white, and row 2 is all grey.
        colr_editor.lineArt = new int[]{-1, -1, grey, -1, -1, -1, -1, -1, -1, -1, grey, grey, grey, grey, grey};
        colr_editor.picturePixels = new int[15];
        java.util.Arrays.fill(colr_editor.picturePixels, Color.WHITE);
        // The fill writes into this copy, so the line art itself is left as is.
        int[] out = colr_editor.lineArt.clone();
        // Seeds at x 0, y 1, which is index 5 in the middle row.
        colr_showcoloringimage.floodFill(new android.graphics.Point(0, 1), Color.RED, Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888), out);
        // Both runs of row 0, on either side of the grey pixel, are reached from the row below;
        // indices 5 and 9 are the ends of the seed row.
        for (int i : new int[]{0, 1, 3, 4, 5, 9}) {
            assertNear(Color.RED, out[i]);
        }
        // The grey line pixel keeps its colour.
        assertEquals(grey, out[2]);
    }
}
