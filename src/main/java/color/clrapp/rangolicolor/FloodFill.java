/*
 * Records a tap's fill in the `Bounds` history without touching any pixels; the caller does the
 * painting itself.
 */
package color.clrapp.rangolicolor;

/**
 * Called on every tap right before its fill runs: records it in the undo history that the replay
 * also reads (left x, top y, right the old colour, bottom the new one).
 */
public class FloodFill {
    public static void fill(int x, int y, int oldColor, int newColor) {
        Bounds.record(x, y, oldColor, newColor);
    }
}
