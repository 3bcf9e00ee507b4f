/*
 * Paints the saturation-value square for the hue in hsv: a vertical white-to-black gradient
 * multiplied with a horizontal white-to-hue gradient, so the top left is white, the top right the
 * pure hue and the bottom edge black. setHue stores a new hue and redraws.
 */
package color.clrapp.rangolicolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class colr_pickerutils extends View {
    Paint paint;
    final float[] hsv = new float[]{1, 1, 1};
    Shader shader;

    public colr_pickerutils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            // Built once, from the height measured at the first draw.
            shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }
        int rgb = Color.HSVToColor(hsv);
        Shader shader2 = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.WHITE, rgb, Shader.TileMode.CLAMP);
        ComposeShader saturationShader = new ComposeShader(shader, shader2, PorterDuff.Mode.MULTIPLY);
        paint.setShader(saturationShader);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    /**
     * Hue is in degrees, 0 to 360, as Color.HSVToColor expects; saturation and value stay 1.
     */
    void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }
}
