/*
 * Checks under Robolectric that the app's click events reach the tracker's log in the order of a
 * user's steps, and that crash reporting has logged its start. It also checks that the backup
 * screen inflates its layout, that log lines land in the day's file under Log.PATH, and that stale
 * files are pruned when the app starts. The first test follows home through its menu items and
 * stands in for each opened activity by delivering a result straight back.
 */
package app.solrorix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23-25: analytics events and crash reporting, the backup screen, the log files. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLogTest {

    private Application moApp;

    @Before
    public void setUp() {
        moApp = RuntimeEnvironment.getApplication();
        new SharedPreferenceManager(moApp).setFirstTimeLaunch(false);
    }

    @Test
    public void eventsReachTheTrackerAndCrashReportingStarts() {
        // The app's startup has already logged under this tag before the test runs, and the first
        // line must be the crash reporter's start message.
        assertTrue(ShadowLog.getLogsForTag("Fabric").get(0).msg.endsWith("Fabric[Crashlytics]"));
        HomeActivity loHome = (HomeActivity) Launch.launcher();
        shadowOf(loHome).clickMenuItem(R.id.action_add);
        // Add with nothing ticked still saves and returns to home.
        Intent loAddIntent = shadowOf(loHome).getNextStartedActivityForResult().intent;
        Activity loAdd = Robolectric.buildActivity(AddTimeZoneActivity.class, loAddIntent).setup().get();
        loAdd.findViewById(R.id.BtnAdd).performClick();
        shadowOf(loHome).receiveResult(loAddIntent, shadowOf(loAdd).getResultCode(), shadowOf(loAdd).getResultIntent());
        shadowOf(loHome).clickMenuItem(R.id.action_contact_us);
        // The contact activity is never built; a made-up RESULT_OK is delivered back to home
        // instead.
        shadowOf(loHome).receiveResult(shadowOf(loHome).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        // The rate item opens the store when its app is installed.
        android.content.pm.PackageInfo loStore = new android.content.pm.PackageInfo();
        loStore.packageName = "com.android.vending";
        shadowOf(moApp.getPackageManager()).installPackage(loStore);
        shadowOf(loHome).clickMenuItem(R.id.action_rate_us);
        shadowOf(loHome).receiveResult(shadowOf(loHome).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());

        List<String> loLabels = new ArrayList<>();
        for (ShadowLog.LogItem loHit : ShadowLog.getLogsForTag("GAv4")) {
            // Every hit logged under the tracker's tag must be a UI click, and its message is
            // shown if the check fails.
            assertTrue(loHit.msg, loHit.msg.contains("&ea=Click") && loHit.msg.contains("&ec=UI"));
            // The label is the text after &el= up to the next comma or closing brace. For example,
            // "...&el=Rate Us,..." gives "Rate Us".
            loLabels.add(loHit.msg.replaceAll(".*&el=([^,}]*).*", "$1"));
        }
        // App Load comes first, and the other labels follow the clicks above in order.
        assertEquals(java.util.Arrays.asList("App Load", "Add Time Zone", "Time Zone Saved", "Contact Us", "Rate Us"), loLabels);
    }

    @Test
    public void dataBackupScreenOpensWithItsLayout() {
        Activity loBackup = Robolectric.buildActivity(DataBackupActivity.class).setup().get();
        assertNotNull(loBackup.findViewById(R.id.btnBackup));
    }

    @Test
    public void logLinesGoUnderPathAndOldFilesArePrunedAtStart() throws Exception {
        File loFolder = new File(Log.PATH);
        // Unlike the single mkdir in Log, mkdirs also creates missing parents.
        assertTrue(loFolder.isDirectory() || loFolder.mkdirs());
        File loOld = new File(loFolder, "Log_old.txt");
        File loRecent = new File(loFolder, "Log_recent.txt");
        Files.write(loOld.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Files.write(loRecent.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        long llDay = 24L * 60 * 60 * 1000;
        // With KEEP_LOG_DAYS at 7, the old file is 8 days old and the recent one 6, one day on
        // either side of the cutoff.
        assertTrue(loOld.setLastModified(System.currentTimeMillis() - (Log.KEEP_LOG_DAYS + 1) * llDay));
        assertTrue(loRecent.setLastModified(System.currentTimeMillis() - (Log.KEEP_LOG_DAYS - 1) * llDay));

        // Starting the app is what prunes the folder.
        Launch.launcher();
        assertFalse(loOld.exists());
        assertTrue(loRecent.exists());

        Log.i("AnalyticsLogTest", "a line");
        // The name is built with the same pattern and locale as Log's file name, so it points to
        // the file Log.i just appended to.
        String lsToday = "Log_" + new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()) + ".txt";
        String lsText = new String(Files.readAllBytes(new File(loFolder, lsToday).toPath()), StandardCharsets.UTF_8);
        assertTrue(lsText, lsText.contains("I/AnalyticsLogTest: a line"));
    }
}
