/*
 * Starts the Mobile Ads SDK when the process starts, using a completion listener that does
 * nothing, and then creates the app's AppOpenManager.
 */
package color.clrapp.rangolicolor;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // No field keeps the manager. Its constructor registers it for activity and process
        // lifecycle callbacks, which keep it reachable and drive it from then on.
        new AppOpenManager(this);
    }
}
