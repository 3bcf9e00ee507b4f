/*
 * Tracks a two-finger gesture from raw touch events and reports its midpoint, span and angle to a
 * listener. Each event with two or more pointers recomputes all three from pointers 0 and 1. The
 * first such event calls `onBegin`, and later ones call `onUpdate`. A lift, cancel or
 * single-pointer event ends the gesture silently. The span at the previous call is kept, so
 * `getScaleFactor` gives the change per step rather than since the gesture began.
 */
package color.clrapp.rangolicolor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two pointers: their midpoint, span and angle. A gesture begins when two
 * pointers are down and ends when one lifts.
 */
public class MultiTouchDetector {

    /**
     * The default hooks do nothing; their return values are ignored by `onTouchEvent`.
     */
    public abstract static class Listener {
        public boolean onBegin(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onUpdate(View view, MultiTouchDetector detector) {
            return false;
        }
    }

    private final Listener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float span;
    private float lastSpan;
    private float angle;

    public MultiTouchDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A `POINTER_UP` event still reports the lifting pointer in its count, so it is tested by
        // action to end the gesture at once.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            inProgress = false;
            return false;
        }
        // Pointers are taken by index, 0 and 1, not by id; a third finger is ignored.
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        focusX = event.getX(0) + dx / 2;
        focusY = event.getY(0) + dy / 2;
        span = (float) Math.hypot(dx, dy);
        angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (!inProgress) {
            inProgress = true;
            // `lastSpan` is set before `onBegin`, so the scale factor reads 1 there.
            lastSpan = span;
            listener.onBegin(view, this);
        } else {
            // `onUpdate` runs before `lastSpan` moves, so a listener reads the step's ratio: a
            // span going from 40 to 80 gives 2. Once this returns, the factor reads 1 until the
            // next event.
            listener.onUpdate(view, this);
            lastSpan = span;
        }
        return true;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * The pointers' span over their span at the last update.
     */
    public float getScaleFactor() {
        // The guard covers two pointers on the same spot, where the span is 0 and a division would
        // give infinity or NaN.
        return lastSpan > 0 ? span / lastSpan : 1f;
    }

    public float getAngle() {
        return angle;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }
}
