/*
 * Shows the shared coloring bitmap from colr_editor, lets the user pan, pinch-zoom and rotate the
 * view itself, and fills the tapped region with the color of strokePaint. TransformTouchListener
 * maps each down and move into image coordinates in originX and originY, and on a short release
 * calls performClick, which reaches onClick. onClick checks the source pixel there against
 * colr_editor.fillableColors or white, fills colr_editor.pixels and starts a ColoringTask. The
 * view stays disabled until the task's onPostExecute copies the pixels into colr_editor.bitmap and
 * redraws. init must run before the first draw or tap, since it creates both paints.
 */
package color.clrapp.rangolicolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class colr_customview extends AppCompatImageView implements View.OnClickListener {

    /**
     * Upper bound in milliseconds on the down-to-up interval that ACTION_UP treats as a tap.
     */
    private static int LONG_CLICK_DURATION = 200;
    public Paint bitmapPaint;
    public Paint strokePaint;
    public int highlightColor = Color.parseColor("#b71c1c");
    Canvas canvas;
    /**
     * Reused by every onClick and handed to ColoringTask; while the view is disabled for the task,
     * Android does not call its touch listener, so no new tap changes this point mid-fill.
     */
    final Point touchPoint = new Point();
    /**
     * Set from outside this class; together with scale, translateX and translateY they only affect
     * how a touch is mapped into originX and originY.
     */
    public float startOffsetX;
    public float startOffsetY;
    public boolean isPressed = false;
    public boolean isMoved = false;
    public float scale = 1.0F;
    public float translateX;
    public float translateY;
    /**
     * Set on ACTION_DOWN only when isPressed is true and isMoved false, the same condition under
     * which ACTION_UP reads it.
     */
    private long lastDownTime;
    /**
     * Last down or move position in image coordinates, read by onClick as the fill point.
     */
    private float originX;
    private float originY;

    public colr_customview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener returns true for every event, so the view's own click detection never runs
        // and onClick is reached only through the performClick in ACTION_UP.
        this.setOnTouchListener(new TransformTouchListener());
        this.setOnClickListener(this);
    }

    /**
     * Returns a copy of originalBitmap fitted inside maxWidth by maxHeight with its aspect ratio
     * kept; the side that overflows more sets the scale. For 1000 by 500 into 400 by 400,
     * widthRatio 2.5 beats heightRatio 1.25, so the result is 400 by 200.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {

        int width = maxWidth;
        int height = maxHeight;

        float widthRatio = (float) originalBitmap.getWidth() / maxWidth;
        float heightRatio = (float) originalBitmap.getHeight() / maxHeight;

        if (widthRatio >= heightRatio) {
            height = (int) ((float) maxWidth / originalBitmap.getWidth() * originalBitmap.getHeight());
        } else {
            width = (int) ((float) maxHeight / originalBitmap.getHeight() * originalBitmap.getWidth());
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        float scaleX = (float) width / originalBitmap.getWidth();
        float scaleY = (float) height / originalBitmap.getHeight();
        float pivotX = width / 2F;
        float pivotY = height / 2F;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);

        float canvasCenterX = width / 2F;
        float canvasCenterY = height / 2F;

        // Drawing the source centred on (width/2, height/2) and scaling about that centre maps it
        // exactly onto the new bitmap: in the example it is drawn at (-300, -150), and scale 0.4
        // about (200, 100) moves x -300 to 0 and x 700 to 400.
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(originalBitmap, canvasCenterX - originalBitmap.getWidth() / 2, canvasCenterY - originalBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmap;
    }

    private void collectGarbage() {

        try {

            float temp = scale;
            scale = 1F;
            scale = temp;

        } catch (OutOfMemoryError ex) {
            System.gc();
            ex.printStackTrace();
        } catch (Exception e) {
            Log.e("err", e.getMessage()+"-");
        }
    }

    /**
     * invalidate only schedules onDraw on the UI thread; nothing is drawn immediately.
     */
    public void redraw() {
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Casting truncates toward zero, so a slightly negative origin such as -0.5 becomes 0 and
        // still lands inside the image.
        touchPoint.x = (int) originX;
        touchPoint.y = (int) originY;

        try {
            // Pixels are stored row by row, so point (10, 3) in an image 500 wide is index 1510.
            // A point left or right of the image would wrap into another row, so that tap does
            // nothing; one above or below it is outside the array, throws and is caught below.
            if (touchPoint.x < 0 || touchPoint.x >= colr_editor.imageWidth) return;
            int touchColor = colr_editor.sourcePixels[touchPoint.y * colr_editor.imageWidth + touchPoint.x];

            // The fill color is whatever strokePaint holds at tap time, so callers set the color
            // on strokePaint before a tap.
            int strokeColor = strokePaint.getColor();

            // Fill only when the touched pixel has one of the fillable colors or is white.
            for (int index = 0; index < colr_editor.fillableColors.size(); index++) {
                // With an empty fillableColors the loop never runs, so even a white pixel is not
                // filled; otherwise white matches on the first pass.
                int red = Color.red(touchColor);
                int blue = Color.blue(touchColor);
                int green = Color.green(touchColor);
                // Gives lowercase six-digit hex without alpha, e.g. 255, 128, 0 becomes "#ff8000".
                // Entries of fillableColors match as substrings, so their case must match.
                String hex = String.format("#%02x%02x%02x", red, green, blue);
                if (hex.contains(colr_editor.fillableColors.get(index)) || touchColor == Color.WHITE) {

                    int x = touchPoint.x;
                    int y = touchPoint.y;
                    // The color to replace is read from colr_editor.pixels, the working copy that
                    // holds earlier fills, not from sourcePixels used for the check above.
                    FloodFill.fill(x, y, colr_editor.pixels[(y * colr_editor.imageWidth) + x], strokeColor);

                    // Stays disabled until ColoringTask.onPostExecute re-enables it, which blocks
                    // further touches while the background fill runs.
                    setEnabled(false);
                    new ColoringTask(touchPoint, touchColor, strokeColor).execute();
                    return;
                }
            }

        } catch (Exception e) {
            // Also reached when the row lies outside the image; a null message logs as "null-".
            Log.e("err1", e.getMessage()+"-");
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draws the bitmap unscaled at 0,0; zoom, pan and rotation come from the view's own
        // transform properties set by the touch listener, not from this canvas.
        canvas.save();
        // strokePaint must already exist here, so init has to run before the first draw.
        strokePaint.setXfermode(null);

        if (colr_editor.bitmap != null) {
            canvas.drawBitmap(colr_editor.bitmap, 0, 0, bitmapPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * Creates the stroke and bitmap paints; if wrapping colr_editor.bitmap in a Canvas throws, the
     * error is printed and bitmapPaint is still created.
     */
    public void init(Context context, int strokeColor) {


        int strokeWidth = 5;

        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeWidth(strokeWidth);

        try {
            this.canvas = new Canvas(colr_editor.bitmap);
            scaleBitmap(colr_editor.bitmap, this.canvas.getWidth(), this.canvas.getHeight());

        } catch (Exception e) {
            e.printStackTrace();
        }

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    /**
     * Fills at image coordinates without the color check or the disable step that onClick does;
     * the fill happens only in the background ColoringTask.
     */
    public void fillAt(int x, int y, int selectedColor) {
        Point point = new Point();
        point.x = x;
        point.y = y;
        // Pure white becomes 255, 255, 254, so a filled area never equals Color.WHITE, which
        // onClick accepts as fillable.
        if (selectedColor == Color.WHITE) {
            selectedColor = Color.rgb(255, 255, 254);
        }
        new ColoringTask(point, Color.WHITE, selectedColor).execute();
    }

    /**
     * Pans with one finger itself and hands multi-finger gestures to MultiTouchDetector, whose
     * GestureListener scales, rotates and pans; all of it changes the view's translation, pivot,
     * scale and rotation rather than the bitmap.
     */
    class TransformTouchListener implements OnTouchListener {
        public boolean rotateEnabled = true;
        public boolean translateEnabled = true;
        public boolean scaleEnabled = true;
        /**
         * Bounds applied to the view's scale after each pinch step.
         */
        public float minScale = 0.5f;
        public float maxScale = 10f;
        private MultiTouchDetector detector;
        private float lastX;
        private float lastY;
        /**
         * Pointer whose movement drives one-finger panning; reset to INVALID_POINTER_ID on up or
         * cancel.
         */
        private int activePointerId = MotionEvent.INVALID_POINTER_ID;


        public TransformTouchListener() {
            detector = new MultiTouchDetector(new GestureListener());
        }

        /**
         * Brings a sum of two in-range angles back into -180..180 with one turn, e.g. 190 becomes
         * -170 and -200 becomes 160.
         */
        float normalizeAngle(float angle) {
            if (angle > 180f) angle -= 360f;
            else if (angle < -180) angle += 360f;
            return angle;
        }

        /**
         * Touch coordinates are local to the transformed view, so the delta is mapped through the
         * view matrix before it is added to the translation; at scale 2 a 10-unit local move
         * becomes 20 pixels, keeping the content under the finger.
         */
        void translateView(View view, float dx, float dy) {
            float[] dst = {dx, dy};
            view.getMatrix().mapVectors(dst);
            view.setTranslationX(view.getTranslationX() + dst[0]);
            view.setTranslationY(view.getTranslationY() + dst[1]);
        }

        /**
         * Moves the pivot without moving the content: it maps the local origin before and after
         * the change and takes the difference back off the translation.
         */
        void pivotView(View view, float px, float py) {
            if (view.getPivotX() == px && view.getPivotY() == py) return;
            float[] mPrevPoint = {0, 0};
            view.getMatrix().mapPoints(mPrevPoint);
            view.setPivotX(px);
            view.setPivotY(py);

            float[] mCurPoint = {0, 0};
            view.getMatrix().mapPoints(mCurPoint);
            float x = mCurPoint[0] - mPrevPoint[0];
            float y = mCurPoint[1] - mPrevPoint[1];
            view.setTranslationX(view.getTranslationX() - x);
            view.setTranslationY(view.getTranslationY() - y);
        }

        /**
         * The pivot is set first so the scale and rotation that follow turn about the gesture
         * focus. Scale is clamped after multiplying, e.g. view scale 9 times factor 1.5 gives
         * 13.5, stored as maxScale 10.
         */
        void applyTransform(View view, TransformInfo info) {
            pivotView(view, info.pivotX, info.pivotY);
            translateView(view, info.dx, info.dy);

            float scale = view.getScaleX() * info.scaleFactor;
            scale = Math.max(info.minScale, Math.min(info.maxScale, scale));
            view.setScaleX(scale);
            view.setScaleY(scale);

            float rotation = normalizeAngle(view.getRotation() + info.rotation);
            view.setRotation(rotation);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The detector sees every event first, even when translateEnabled is false and the
            // rest is skipped.
            detector.onTouchEvent(view, event);
            if (!translateEnabled) return true;
            switch (event.getAction() & event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    lastX = event.getX();
                    lastY = event.getY();
                    activePointerId = event.getPointerId(0);

                    // Maps the touch into image space: with getX 300, translateX 100, scale 2 and
                    // startOffsetX 0, x is 100 and originX is 200.
                    float x = (event.getX() - translateX) / scale;
                    float y = (event.getY() - translateY) / scale;

                    originX = (x) - startOffsetX + translateX;
                    originY = (y) - startOffsetY + translateY;

                    if (isPressed && !isMoved) {
                        lastDownTime = System.currentTimeMillis();
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP: {
                    // Index of the finger that lifted; if it was the active one, tracking moves to
                    // whichever of the first two pointers remains, and lastX, lastY restart there
                    // so the next move does not jump.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        final int newIndex = pointerIndex == 0 ? 1 : 0;
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                        activePointerId = event.getPointerId(newIndex);
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        float currentX = event.getX(pointerIndex);
                        float currentY = event.getY(pointerIndex);
                        // While a multi-finger gesture is in progress the GestureListener does the
                        // panning, so this one-finger pan is skipped.
                        if (!detector.isInProgress()) {
                            // lastX and lastY are not updated: the view moves with the finger, so
                            // the finger's local position stays at lastX, lastY.
                            translateView(view, currentX - lastX, currentY - lastY);
                        }
                    }

                    // Uses the first pointer's position, not the active pointer's, for the fill
                    // point.
                    float x = (event.getX() - translateX) / scale;
                    float y = (event.getY() - translateY) / scale;

                    originX = (x) - startOffsetX + translateX;
                    originY = (y) - startOffsetY + translateY;
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    break;
                case MotionEvent.ACTION_UP:
                    activePointerId = MotionEvent.INVALID_POINTER_ID;

                    // A tap counts only when the outside flags mark a press without movement and
                    // it lasted under LONG_CLICK_DURATION; any other release just redraws.
                    if (isPressed && !isMoved) {
                        long pressDuration = System.currentTimeMillis() - lastDownTime;
                        if (pressDuration < LONG_CLICK_DURATION) {
                            performClick();
                        }
                    } else {
                        collectGarbage();
                        redraw();
                    }
                    redraw();
                    break;
            }

            return true;
        }


        /**
         * Values for one gesture step, built fresh in onUpdate and consumed by applyTransform.
         */
        private class TransformInfo {
            public float minScale;
            public float maxScale;
            public float dx;
            public float dy;
            public float scaleFactor;
            public float rotation;
            public float pivotX;
            public float pivotY;
        }

        /**
         * onBegin records the focus point and angle; each onUpdate turns the detector's current
         * state into a TransformInfo relative to them.
         */
        private class GestureListener extends MultiTouchDetector.Listener {
            private float prevX;
            private float prevY;
            private AngleTracker angleTracker = new AngleTracker();

            @Override
            public boolean onUpdate(View view, MultiTouchDetector detector) {
                TransformInfo info = new TransformInfo();
                info.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1f;
                info.rotation = rotateEnabled ? AngleTracker.computeDelta(angleTracker, detector.getAngle()) : 0f;
                // prevX and prevY stay at the onBegin focus: as the view follows the fingers, the
                // focus in local coordinates returns near it, so this difference is the step still
                // to apply.
                info.dx = translateEnabled ? detector.getFocusX() - prevX : 0f;
                info.dy = translateEnabled ? detector.getFocusY() - prevY : 0f;
                // The pivot is the focus at gesture start, so scaling and rotation happen around
                // the fingers.
                info.pivotX = prevX;
                info.pivotY = prevY;
                info.minScale = minScale;
                info.maxScale = maxScale;
                applyTransform(view, info);
                return false;
            }

            @Override
            public boolean onBegin(View view, MultiTouchDetector detector) {
                prevX = detector.getFocusX();
                prevY = detector.getFocusY();
                angleTracker.set(detector.getAngle());
                return true;
            }
        }
    }

    /**
     * Runs colr_showcoloringimage.floodFill over colr_editor.pixels off the UI thread, then on the
     * UI thread copies the pixels into colr_editor.bitmap, redraws and re-enables the view.
     */
    class ColoringTask extends AsyncTask<Void, Integer, Void> {

        Point point;
        int color;

        public ColoringTask(Point point, int oldColor, int newColor) {
            this.point = point;
            this.color = newColor;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            collectGarbage();
            // Copies the whole bitmap with a stride of its width, so pixels must hold at least
            // width times height entries.
            colr_editor.bitmap.setPixels(colr_editor.pixels, 0, colr_editor.bitmap.getWidth(), 0, 0, colr_editor.bitmap.getWidth(), colr_editor.bitmap.getHeight());
            redraw();
            setEnabled(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; colr_editor.bitmap and pixels are shared statics, and the
            // bitmap is written only afterwards in onPostExecute.
            colr_showcoloringimage.floodFill(point, color, colr_editor.bitmap, colr_editor.pixels);
            return null;
        }
    }
}
