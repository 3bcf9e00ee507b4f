/*
 * Supplies what Robolectric does not do on its own here: it creates the manifest's content
 * providers by hand, and turns recorded activity starts into real activities. open builds the
 * class named by an intent through a full lifecycle, and next does the same for the last intent an
 * activity recorded. idle moves the main looper's clock. waitFor alternates real sleeps with clock
 * steps, so that work on background threads and the replies it posts can both finish. boot runs
 * from launch, and tests that skip launch call it themselves.
 */
package color.clrapp.rangolicolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves out: the manifest's providers, and starting each
 * activity that the app asks for, as Android would.
 */
public class Host {
    /**
     * Static, so it lasts across all tests in one JVM; the ProcessLifecycleOwner provider is set
     * up only once, while Picasso's provider is set up on every call.
     */
    private static boolean lifecycleStarted;

    /** Creates the providers. ProcessLifecycleOwner binds to the first application in a JVM. */
    public static void boot() {
        if (!lifecycleStarted) {
            lifecycleStarted = true;
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() throws Exception {
        boot();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so an implicit intent with no component
        // throws a NullPointerException here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible, so it
        // is on screen when returned.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Opens the activity that from asked for last, or returns null when it asked for none. */
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    public static void idle(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs every task that falls
        // due; 0 runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for work on background threads (AsyncTask, Picasso) and what it posts back. The clock
     * moves too, for their delayed messages.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms, so about 4 s of real time and 4 s of looper time. It
        // returns without failing if done never holds, so callers assert again afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }
}
