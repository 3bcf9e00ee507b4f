/*
 * TextView that sets its typeface from the colrapptexstyle.TTF asset whenever it is inflated from
 * a layout; getCustomTypeface loads the same asset for other views, building a new Typeface on
 * each call.
 */
package color.clrapp.rangolicolor;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class colr_text extends AppCompatTextView {

    public colr_text(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    private void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(),
                "colrapptexstyle.TTF");
        setTypeface( customFont );
    }

    public static Typeface getCustomTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "colrapptexstyle.TTF");
    }
}
