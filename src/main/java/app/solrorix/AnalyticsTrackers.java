package app.solrorix;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one analytics Tracker per Target for the whole process. initialize must run first, as
 * AppGlobal.onCreate does.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers moInstance;

    private final Context moContext;
    private final Map<Target, Tracker> moTrackers = new HashMap<>();

    /**
     * AppGlobal passes the Application itself, so the singleton holds no Activity.
     */
    private AnalyticsTrackers(Context context) {
        moContext = context;
    }

    /**
     * Creates the instance on the first call; later calls keep it.
     */
    public static synchronized void initialize(Context context) {
        if (moInstance == null) {
            moInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (moInstance == null) {
            throw new IllegalStateException("AnalyticsTrackers.initialize(Context) has not been called");
        }
        return moInstance;
    }

    /**
     * The tracker of target, created on first use. No tracking id is configured in the app, so the
     * APP tracker is named after the app's package.
     */
    public synchronized Tracker get(Target target) {
        Tracker loTracker = moTrackers.get(target);
        if (loTracker == null) {
            // APP is the only target.
            loTracker = GoogleAnalytics.getInstance(moContext).newTracker(moContext.getPackageName());
            moTrackers.put(target, loTracker);
        }
        return loTracker;
    }
}
