package app.solrorix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does and follows the activities it starts, as Android would. */
public final class Launch {

    private Launch() {
    }

    /** Splash from the launcher intent; returns the activity it opened. */
    public static Activity launcher() {
        return next(Robolectric.buildActivity(Splash.class, launcherIntent()).setup().get());
    }

    private static Application moApplication;
    private static final List<HomeActivity> HOMES = new ArrayList<>();

    /**
     * The launcher's intent. Robolectric stops no screen at the end of a test, so the clocks of
     * the home screens an earlier test started are stopped here, as onStop would, before they
     * tick into this test.
     */
    public static Intent launcherIntent() {
        if (moApplication != RuntimeEnvironment.getApplication()) {
            moApplication = RuntimeEnvironment.getApplication();
            for (HomeActivity loHome : HOMES) {
                loHome.stopTimerTask();
            }
            HOMES.clear();
        }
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

    /** Notes a started home screen, whose clock launcherIntent stops in the next test. */
    static <T extends Activity> T started(T foActivity) {
        if (foActivity instanceof HomeActivity) {
            HOMES.add((HomeActivity) foActivity);
        }
        return foActivity;
    }

    /** Fails when a timer thread that is not among the given ones still runs a second later. */
    static void assertTimersStopped(Set<Thread> foBefore) throws InterruptedException {
        for (Thread loThread : Thread.getAllStackTraces().keySet()) {
            if (!foBefore.contains(loThread) && loThread.getName().startsWith("Timer-")) {
                loThread.join(1000);
                assertFalse(loThread.getName(), loThread.isAlive());
            }
        }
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
            Activity loActivity = started(Robolectric.buildActivity(loClass, loNext).setup().get());
            idle();
            return loActivity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
