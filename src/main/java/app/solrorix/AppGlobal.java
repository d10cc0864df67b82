/*
 * Sets up process-wide services before any screen runs: crash reporting, a fixed US locale, the
 * analytics tracker with an app-load event, and a shared preference manager. It then moves data
 * between two Realm files. The preference manager has to exist before that step, because the step
 * writes the old selection into it and later reads it back. Static fields expose the instance, the
 * preferences and a time-zone list to the rest of the app, so they are only valid once onCreate
 * has run.
 */
package app.solrorix;

import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.MsTimeZoneNew;
import app.solrorix.model.TimeZoneInfo;
import app.solrorix.utils.Common;
import app.solrorix.utils.DatabaseManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Application subclass that runs once per process. On start it moves the time-zone selection out
 * of the old SolroRix.realm file into preferences, deletes that file, and then opens
 * SolroRixNew.realm as the default Realm.
 */
public class AppGlobal extends Application {

    public static final String TAG = "AppGlobal";
    /**
     * Assigned in onCreate, so getInstance returns null before the application object is created.
     */
    private static AppGlobal moInstance;

    /**
     * Created before the database step in onCreate, which both writes and reads the selected time
     * zones through it.
     */
    public static SharedPreferenceManager moSharedPreferenceManager;

    /**
     * Returns the same list reference held in the static field, not a copy, so every caller shares
     * one list.
     */
    public static List<MsTimeZoneNew> getMsTimeZoneResult() {
        return moMsTimeZoneResult;
    }

    public static void setMsTimeZoneResult(List<MsTimeZoneNew> timeZoneResult) {
        moMsTimeZoneResult = timeZoneResult;
    }

    public static List<MsTimeZoneNew> moMsTimeZoneResult;

    public static synchronized AppGlobal getInstance() {

        return moInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("AppGlobal", "Application Started");
        // Crash reporting is started first, so errors in the later startup steps can be reported.
        Fabric.with(this, new Crashlytics());
        // Forces US locale resources; onConfigurationChanged applies it again because a
        // configuration change can bring back the device locale.
        Common.setDefaultLanguage(this, Locale.US);

        //Initialize Global Variables
        moInstance = this;

        // Trackers must be initialized before getGoogleAnalyticsTracker is used, which trackEvent
        // on the next lines does.
        AnalyticsTrackers.initialize(this);
        moSharedPreferenceManager = new SharedPreferenceManager(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Category and action are passed as null because trackEvent replaces them with fixed
        // string resources anyway.
        trackEvent(null, null, getString(R.string.GA_EVENT_LABEL_APP_LOAD));

        //Realm initialization if exist only
        if (checkDataBaseExist()) {
            Realm.init(getApplicationContext());
            // The old file is opened with its own schema version, migration and module so its
            // existing classes can still be read.
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .name(DatabaseManager.DATABASE_NAME)
                    .schemaVersion(DatabaseManager.DATABASE_VERSION)
                    .migration(DatabaseManager.moRealmMigration)
                    .modules(new DatabaseManager.ExisitingClass())
                    .build();
            Realm.setDefaultConfiguration(config);

            DatabaseManager objDbManager = new DatabaseManager(this);
            ArrayList<TimeZoneInfo> selectedTimeZone = DatabaseManager.getSelectedTimeZonesExisting();
            //store the selected time zones as JSON in the preferences
            final Gson gson = new Gson();
            // TypeToken keeps the generic List<TimeZoneInfo> type for Gson. An empty list is
            // stored as "[]", which is not empty text, so the check near the end of onCreate still
            // passes.
            Type listType = new TypeToken<List<TimeZoneInfo>>() {}.getType();
            String loStrSelectedTimeZone = gson.toJson(selectedTimeZone, listType);
            moSharedPreferenceManager.setSelectedTimezone(loStrSelectedTimeZone);

            // Realm.deleteRealm refuses to delete a file with open instances, so this instance is
            // closed before the delete.
            Realm mcRealmClient = Realm.getInstance(config);
            if (mcRealmClient != null && !mcRealmClient.isClosed()) {
                mcRealmClient.close();
            }
            // The default configuration is cleared so it no longer points at the file deleted on
            // the next line.
            Realm.removeDefaultConfiguration(); // clean default configuration
            Realm.deleteRealm(config); // delete our old file
        }

        //Initialize New DB
        Realm.init(getApplicationContext());
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name(DatabaseManager.DATABASE_NAME_NEW)
                .schemaVersion(DatabaseManager.DATABASE_VERSION_NEW)
                .migration(DatabaseManager.moRealmMigrationNew)
                .modules(new DatabaseManager.NewClasses())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        DatabaseManager mcDbManager = new DatabaseManager(this);
        mcDbManager.open();

        // The preference persists across starts. It calls setExistingTimezoneSelection(0) on every
        // start where the preference holds any text, not only right after the migration.
        if(!TextUtils.isEmpty(moSharedPreferenceManager.getSelectedTimezone())) {
            mcDbManager.setExistingTimezoneSelection(0);
        }

    }

    /**
     * Each call fetches the APP target tracker from AnalyticsTrackers rather than caching it here.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    private boolean checkDataBaseExist() {
        File file = new File(getFilesDir(), DatabaseManager.DATABASE_NAME);
        return file.exists();
    }

    /**
     * Tracking screen view
     * @param screenName screen name to be displayed on GA dashboard
     */
    public void trackScreenView(String screenName) {
        // dispatchLocalHits at the end pushes queued hits straight away instead of waiting for the
        // periodic dispatch.
        Tracker t = getGoogleAnalyticsTracker();
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }
    /**
     * Tracking exception
     * @param e exception to be tracked
     */
    public void trackException(Exception e) {
        // A null exception sends nothing. Otherwise the description is built from the current
        // thread name and the exception, and the hit is marked non-fatal.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();
            t.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(this, null)
                    .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }
    /**
     * Tracking event
     * @param category event category
     * @param action action of the event
     * @param label label
     */
    public void trackEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();
        // Build and send an Event.
        category = getString(R.string.GA_EVENT_CATEGORY);
        action = getString(R.string.GA_EVENT_ACTION);
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Common.setDefaultLanguage(this, Locale.US);
    }
}
