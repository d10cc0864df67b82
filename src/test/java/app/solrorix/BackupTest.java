package app.solrorix;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.services.BackUpService;
import app.solrorix.utils.DatabaseManager;

import localserver.CalendarServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the backup alarm, BackUpService writing to the Drive app folder, and what sets the alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Rule
    public TemporaryFolder moFolder = new TemporaryFolder();

    private CalendarServer moCalendar;
    private final Application moApp = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager moAlarms = shadowOf(moApp.getSystemService(AlarmManager.class));
    // The Drive stand-in's app folder (solrorix.drive.dir unset); each Drive file is <id> plus <id>.meta.
    private final File moDrive = new File(moApp.getFilesDir(), "drive-appfolder");

    @Before
    public void setUp() throws Exception {
        // Sign-in also reads the calendar: the calendar stand-in server, with no events.
        moCalendar = CalendarServer.start(Files.write(moFolder.newFile("events.json").toPath(),
                "{\"items\":[]}".getBytes(StandardCharsets.UTF_8)).toFile(), 0);
        System.setProperty("solrorix.calendar.url", moCalendar.getRootUrl());
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        new SharedPreferenceManager(moApp).setFirstTimeLaunch(false);
    }

    @After
    public void tearDown() {
        moCalendar.stop();
        System.clearProperty("solrorix.calendar.url");
    }

    @Test
    public void alarmBacksUpTheSelectedZonesToDriveReplacingTheEarlierBackup() throws Exception {
        // Signed in with no backup on Drive yet, the app sets the backup alarm.
        Activity loHome = Launch.launcher();
        shadowOf(loHome).clickMenuItem(R.id.action_sign_in);
        shadowOf(loHome).receiveResult(shadowOf(loHome).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        DatabaseManager.setTimeZoneSelection(258, true);

        fireBackUpAlarm();
        JSONArray loZones = backup();
        assertEquals(2, loZones.length());
        assertEquals("Asia/Tokyo", loZones.getJSONObject(0).getString("stTimeZoneId"));
        assertEquals("true", loZones.getJSONObject(0).getString("isHome"));
        assertEquals("258", loZones.getJSONObject(1).getString("timeZoneId"));
        assertEquals("false", loZones.getJSONObject(1).getString("isHome"));
        assertTrue(new SharedPreferenceManager(moApp).getLastBackUpTime().matches("\\w{3} \\d{2} ,\\d{2}:\\d{2}"));

        DatabaseManager.setTimeZoneSelection(104, true);
        fireBackUpAlarm();
        loZones = backup();
        assertEquals(3, loZones.length());
        assertEquals("America/New_York", loZones.getJSONObject(2).getString("stTimeZoneId"));

        // Drive's sync fails (the stand-in cannot make its folder): it is asked again after a
        // delay, so the main looper runs dry (an immediate retry would keep it busy).
        for (File loFile : moDrive.listFiles()) {
            assertTrue(loFile.delete());
        }
        assertTrue(moDrive.delete() && moDrive.createNewFile());
        DatabaseManager.setTimeZoneSelection(183, true);
        moAlarms.fireAlarm(backUpAlarm());
        ShadowLooper.idleMainLooper();
        Intent loStarted = shadowOf(moApp).getNextStartedService();
        Robolectric.buildService(BackUpService.class, loStarted).create().get().onStartCommand(loStarted, 0, 1);
        int liTasks = 0;
        while (!shadowOf(Looper.getMainLooper()).isIdle() && liTasks++ < 100) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(liTasks < 100);
        assertTrue(moDrive.isFile() && moDrive.delete());
        ShadowLooper.idleMainLooper(1000, TimeUnit.SECONDS);
        assertEquals(4, backup().length());
    }

    @Test
    public void offlineBackupWaitsForTheNetworkAndBootSetsTheAlarm() throws Exception {
        // Since Android 7 a manifest receiver gets no CONNECTIVITY_ACTION; Robolectric registers it anyway.
        Intent loConnectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (BroadcastReceiver loReceiver : shadowOf(moApp).getReceiversForIntent(loConnectivity)) {
            moApp.unregisterReceiver(loReceiver);
        }
        moApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager.ScheduledAlarm loAlarm = backUpAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, loAlarm.getIntervalMs());
        // Taken off the schedule, so that what sets it again shows.
        moApp.getSystemService(AlarmManager.class).cancel(loAlarm.operation);

        ConnectivityManager loConnectivityManager = moApp.getSystemService(ConnectivityManager.class);
        NetworkInfo loOnline = loConnectivityManager.getActiveNetworkInfo();
        shadowOf(loConnectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Fired offline, it starts the backup, which waits for a network.
        loAlarm.operation.send();
        runStartedBackUp();
        assertFalse(moDrive.exists());
        assertNull(backUpAlarm());

        shadowOf(loConnectivityManager).setActiveNetworkInfo(loOnline);
        moApp.sendBroadcast(loConnectivity);
        ShadowLooper.idleMainLooper();
        assertNotNull(backUpAlarm());

        // Online with no account signed in, the backup writes nothing.
        fireBackUpAlarm();
        assertFalse(moDrive.exists());
    }

    private ShadowAlarmManager.ScheduledAlarm backUpAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm loAlarm : moAlarms.getScheduledAlarms()) {
            if (shadowOf(loAlarm.operation).isServiceIntent()) {
                return loAlarm;
            }
        }
        return null;
    }

    /** Fires the daily alarm as Android does (it stays scheduled) and runs the service it starts. */
    private void fireBackUpAlarm() {
        moAlarms.fireAlarm(backUpAlarm());
        ShadowLooper.idleMainLooper();
        runStartedBackUp();
    }

    /** Runs BackUpService as Android does once it was started. */
    private void runStartedBackUp() {
        Intent loStarted;
        do {
            loStarted = shadowOf(moApp).getNextStartedService();
        } while (!BackUpService.class.getName().equals(loStarted.getComponent().getClassName()));
        Robolectric.buildService(BackUpService.class, loStarted).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** The one backup file in the Drive folder. */
    private JSONArray backup() throws Exception {
        File[] laFiles = moDrive.listFiles((dir, name) -> !name.endsWith(".meta"));
        assertEquals(1, laFiles.length);
        return new JSONArray(new String(Files.readAllBytes(laFiles[0].toPath()), StandardCharsets.UTF_8));
    }
}
