package app.solrorix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and follows the activities it starts, as Android would. */
public final class Launch {

    private Launch() {
    }

    /** Splash from the launcher intent; returns the activity it opened. */
    public static Activity launcher() {
        return next(Robolectric.buildActivity(Splash.class, launcherIntent()).setup().get());
    }

    /** The launcher's intent. */
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Runs the main looper until the home screen's rebuilds are done. setTimeZoneData hands the
     * rebuild to a worker thread (an inner class of HomeActivity) that posts it to the main looper,
     * so each such thread is waited for, and the looper runs again while anything is due on it.
     */
    public static void idle() {
        do {
            ShadowLooper.idleMainLooper();
            for (Thread loThread : Thread.getAllStackTraces().keySet()) {
                if (loThread.getClass().getName().startsWith(HomeActivity.class.getName() + "$")) {
                    try {
                        loThread.join();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Creates, starts and resumes the activity that the given one started last (null if none). */
    public static Activity next(Activity from) {
        ShadowLooper.idleMainLooper();
        Intent loNext = shadowOf(from).getNextStartedActivity();
        if (loNext == null) {
            return null;
        }
        try {
            Class<? extends Activity> loClass = Class.forName(loNext.getComponent().getClassName()).asSubclass(Activity.class);
            Activity loActivity = Robolectric.buildActivity(loClass, loNext).setup().get();
            idle();
            return loActivity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
