/*
 * Locks the screen that builds it to portrait; all the work happens in the constructor, so
 * creating one is all a screen needs to do.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Per-screen setup run at the start of onCreate. The screens are laid out for portrait only.
 */
public class ActivityHelper {
    public ActivityHelper(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
