/*
 * Tests the two gesture helpers in isolation. `MultiTouchDetector` must start a gesture only when
 * a second pointer goes down and report the focus, step scale and angle of each move. It must end
 * the gesture when a pointer lifts. `AngleTracker` must wrap each change across the 180 degree
 * seam. The detector is given a null view, which its listener never reads.
 */
package color.clrapp.rangolicolor;

import static color.clrapp.rangolicolor.EditorTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureRulesTest {

    @Test
    public void detectorFollowsFocusScaleSinceLastUpdateAndAngleOfTwoPointers() {
        // The scale factor is read as the listener is updated, as the canvas reads it.
        float[] scale = {0};
        MultiTouchDetector detector = new MultiTouchDetector(new MultiTouchDetector.Listener() {
            @Override
            public boolean onUpdate(View view, MultiTouchDetector d) {
                scale[0] = d.getScaleFactor();
                return false;
            }
        });
        // A single pointer does not start a gesture.
        detector.onTouchEvent(null, event(MotionEvent.ACTION_DOWN, 0, 0));
        assertFalse(detector.isInProgress());
        // The second pointer at (40, 0) starts one: the midpoint is x 20 and the pointers lie
        // flat, at angle 0.
        detector.onTouchEvent(null, event(MotionEvent.ACTION_POINTER_DOWN, 0, 0, 40, 0));
        assertTrue(detector.isInProgress());
        assertEquals(20f, detector.getFocusX(), 0.001f);
        assertEquals(0f, detector.getAngle(), 0.001f);

        // Pointer 1 moves to (0, 80): the span goes from 40 to 80, giving a scale of 2, a midpoint
        // y of 40 and an angle of 90.
        detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, 0, 0, 0, 80));
        assertEquals(2f, scale[0], 0.001f);
        assertEquals(40f, detector.getFocusY(), 0.001f);
        assertEquals(90f, detector.getAngle(), 0.001f);
        // Pointer 1 moves to (-40, 0): the span falls from 80 to 40, so the step scale is 0.5, and
        // the angle is atan2(0, -40) = 180.
        detector.onTouchEvent(null, event(MotionEvent.ACTION_MOVE, 0, 0, -40, 0));
        assertEquals(0.5f, scale[0], 0.001f);
        assertEquals(180f, detector.getAngle(), 0.001f);

        // The lift ends the gesture even though this event still reports both pointers.
        detector.onTouchEvent(null, event(MotionEvent.ACTION_POINTER_UP, 0, 0, -40, 0));
        assertFalse(detector.isInProgress());
    }

    @Test
    public void angleTrackerWrapsItsDeltaAcrossPlusMinus180() {
        AngleTracker tracker = new AngleTracker();
        tracker.set(170f);
        // 170 to -170 gives -340, and adding 360 gives a turn of 20.
        assertEquals(20f, AngleTracker.computeDelta(tracker, -170f), 0.001f);
        // The call stored -170, so going back to 170 gives 340, minus 360 = -20.
        assertEquals(-20f, AngleTracker.computeDelta(tracker, 170f), 0.001f);
        // With 170 stored, 140 is a plain change of -30.
        assertEquals(-30f, AngleTracker.computeDelta(tracker, 140f), 0.001f);
    }
}
