/*
 * Displays the privacy policy layout; the only behaviour is a back button that goes through normal
 * back handling.
 */
package color.clrapp.rangolicolor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy text. Its back button returns to the screen that opened it.
 */
public class colr_policy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colr_policy);
        // `onBackPressed` finishes this screen, returning to whichever screen opened it.
        findViewById(R.id.colrscrnback).setOnClickListener(v -> onBackPressed());
    }
}
