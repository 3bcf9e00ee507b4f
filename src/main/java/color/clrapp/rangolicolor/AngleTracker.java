/*
 * Tracks the angle of a two-finger twist from one event to the next. `set` seeds the angle, and
 * `computeDelta` returns the wrapped change while storing the new angle, so calls must arrive in
 * gesture order.
 */
package color.clrapp.rangolicolor;

/**
 * Remembers the last angle of a twist, in degrees.
 */
public class AngleTracker {
    private float angle;

    public void set(float angle) {
        this.angle = angle;
    }

    /**
     * The change since the last angle, wrapped to -180..180, so 170 to -170 is a turn of 20.
     */
    public static float computeDelta(AngleTracker tracker, float angle) {
        float delta = angle - tracker.angle;
        tracker.angle = angle;
        // One correction is enough while both angles lie within -180..180. A difference of exactly
        // 180 or -180 is returned unchanged.
        if (delta > 180f) delta -= 360f;
        else if (delta < -180f) delta += 360f;
        return delta;
    }
}
