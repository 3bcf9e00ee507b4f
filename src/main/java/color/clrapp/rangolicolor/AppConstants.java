/*
 * Shared intent keys, values and the save folder, so the editor, saved list and share screen agree
 * on them.
 */
package color.clrapp.rangolicolor;

import android.os.Environment;

/**
 * Keys and values shared by the screens. The saved list puts its marker under EXTRA_FROM and the
 * share screen reads it as EXTRA_TYPE, so both name one key.
 */
public class AppConstants {
    /**
     * Resolved once, when the class first loads, under the device's external storage root.
     */
    public static final String SAVED_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RangoliColoring";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TYPE = EXTRA_FROM;
    public static final String FROM_SAVED_IMAGES = "saved_images";
    public static final String EXPECTED_TYPE = FROM_SAVED_IMAGES;
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final int REQUEST_CODE = 101;
}
