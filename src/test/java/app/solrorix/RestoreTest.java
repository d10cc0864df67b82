/*
 * Drives sign-in and restore from Drive on the home screen. A temporary directory serves as
 * Drive's app folder, and calendar calls go to a local server holding no events; both are set
 * through system properties before each test and cleared after. signInWithABackupOnDrive writes a
 * backup and its metadata, launches with Tokyo as the device zone, signs in from the menu and
 * waits for the restore dialog. Each test then taps Now or Later and checks the home row, the
 * stored home id and the selected zone ids. A broken or missing backup must keep Tokyo and show a
 * failure toast. The last test checks that the Drive permission dialog returns after Later and
 * stays away once the Drive sign-in answers.
 */
package app.solrorix;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.DatabaseManager;

import localserver.CalendarServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: restore from the Drive app folder after sign-in, and the Drive permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

    /**
     * The account name the sign-in answers return in every test.
     */
    private static final String ACCOUNT = "ann@example.com";

    // Home London, New York selected.
    private static final String LONDON_NEW_YORK = "[{\"timeZoneId\":\"258\",\"timeZoneName\":\"Greenwich Mean Time\","
            + "\"isSelected\":\"true\",\"isHome\":\"true\",\"stTimeZoneId\":\"Europe\\/London\"},{\"timeZoneId\":\"104\","
            + "\"timeZoneName\":\"Eastern Standard Time\",\"isSelected\":\"true\",\"isHome\":\"false\",\"stTimeZoneId\":\"America\\/New_York\"}]";

    /**
     * JUnit makes a fresh folder before each test and deletes it after, so no backup carries over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder moFolder = new TemporaryFolder();

    // The Drive app folder, kept outside the app's data as on Google's server.
    private File moDrive;
    private CalendarServer moCalendar;

    /**
     * The application whose preferences the tests set and read.
     */
    private final Application moApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Sign-in also reads the calendar: the calendar stand-in server, with no events.
        moCalendar = CalendarServer.start(Files.write(moFolder.newFile("events.json").toPath(),
                "{\"items\":[]}".getBytes(StandardCharsets.UTF_8)).toFile(), 0);
        // getRootUrl gives the address of the calendar server, which took a free port.
        System.setProperty("solrorix.calendar.url", moCalendar.getRootUrl());
        moDrive = moFolder.newFolder("drive");
        // Points the app's Drive folder at the temporary drive directory, where the backup files
        // are written.
        System.setProperty("solrorix.drive.dir", moDrive.getPath());
        // Tokyo as the device zone makes it the home before any restore; the tests expect it as
        // home id 212 and as the only selected id.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        new SharedPreferenceManager(moApp).setFirstTimeLaunch(false);
    }

    @After
    public void tearDown() {
        System.clearProperty("solrorix.drive.dir");
        moCalendar.stop();
        System.clearProperty("solrorix.calendar.url");
    }

    @Test
    public void signInWithABackupOnDriveAndNowRestoresTheHomeAndSelectedZones() throws Exception {
        Activity loHome = signInWithABackupOnDrive(LONDON_NEW_YORK);
        showing().findViewById(R.id.btnNow).performClick();
        // Idling one second lets the work the tap posted finish before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("London, United Kingdom", ((TextView) loHome.findViewById(R.id.tvTimeZoneNameHome)).getText().toString());
        assertEquals(258, new SharedPreferenceManager(moApp).getHomeTimeZoneId());
        // London, Tokyo and New York are all selected: the restored zones join Tokyo, which stays
        // selected, with the restored home first.
        assertEquals("[258, 212, 104]", selectedIds());
    }

    @Test
    public void laterChangesNothing() throws Exception {
        Activity loHome = signInWithABackupOnDrive(LONDON_NEW_YORK);
        showing().findViewById(R.id.btnLater).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After Later no dialog is left showing, and Tokyo is still home and the only selected
        // zone.
        assertNull(showing());
        assertEquals("Tokyo, Japan", ((TextView) loHome.findViewById(R.id.tvTimeZoneNameHome)).getText().toString());
        assertEquals("[212]", selectedIds());
    }

    /** A backup whose second entry lacks its zone: nothing of it is restored, and the user is told. */
    @Test
    public void nowWithAnUnreadableBackupChangesNothingAndSaysSo() throws Exception {
        // Removes only the second entry's zone key, so the first entry is still valid, yet nothing
        // may be restored.
        Activity loHome = signInWithABackupOnDrive(LONDON_NEW_YORK.replace(",\"stTimeZoneId\":\"America\\/New_York\"", ""));
        showing().findViewById(R.id.btnNow).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("Restore from Google Drive failed", ShadowToast.getTextOfLatestToast());
        assertEquals("Tokyo, Japan", ((TextView) loHome.findViewById(R.id.tvTimeZoneNameHome)).getText().toString());
        assertEquals(212, new SharedPreferenceManager(moApp).getHomeTimeZoneId());
        assertEquals("[212]", selectedIds());
    }

    /** The backup is gone from Drive by the time "now" opens it: the user is told. */
    @Test
    public void nowWhenTheBackupCannotBeOpenedSaysSo() throws Exception {
        signInWithABackupOnDrive(LONDON_NEW_YORK);
        // Only the data file is deleted; its metadata file stays.
        assertTrue(new File(moDrive, "1700000000000-0000abcd").delete());
        showing().findViewById(R.id.btnNow).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("Restore from Google Drive failed", ShadowToast.getTextOfLatestToast());
        assertEquals("[212]", selectedIds());
    }

    @Test
    public void drivePermissionDialogUntilTheDriveSignInAnswers() {
        // With an account stored, the launch shows the Drive permission dialog.
        new SharedPreferenceManager(moApp).setAccountName(ACCOUNT);
        Launch.launcher();
        // "No" leaves the question open for the next start.
        assertEquals("Google Drive Permission", ((TextView) showing().findViewById(R.id.title_text)).getText().toString());
        showing().findViewById(R.id.btnLater).performClick();

        // The second launch shows the dialog again; its btnRateNow button starts the Drive sign-in
        // for a result.
        Activity loHome = Launch.launcher();
        showing().findViewById(R.id.btnRateNow).performClick();
        ShadowActivity.IntentForResult loSignIn = shadowOf(loHome).getNextStartedActivityForResult();
        // A RESULT_OK answer carrying the account name is what ends the question, so the third
        // launch shows no dialog.
        shadowOf(loHome).receiveResult(loSignIn.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));

        Launch.launcher();
        assertNull(showing());
    }

    /**
     * On a fresh install with a backup on Drive, no dialog shows until sign-in from the menu, which
     * leads to the restore dialog.
     */
    private Activity signInWithABackupOnDrive(String fsBackup) throws Exception {
        // The data file and its .meta file share one name; the .meta gives that file's title and
        // MIME type.
        Files.write(new File(moDrive, "1700000000000-0000abcd").toPath(), fsBackup.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(moDrive, "1700000000000-0000abcd.meta").toPath(), "title=lK84MGcHtYEasy_data\nmimeType=text/plain\n".getBytes(StandardCharsets.UTF_8));

        Activity loHome = Launch.launcher();
        // Even with a backup on Drive, the launch alone shows no dialog.
        assertNull(showing());
        shadowOf(loHome).clickMenuItem(R.id.action_sign_in);
        // Answers the account picker started by the menu item, as Android would, with RESULT_OK
        // and the account name.
        shadowOf(loHome).receiveResult(shadowOf(loHome).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
        // The app turns to Drive 5 s after sign-in.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Fails unless the dialog now showing is the restore dialog, the one with a Now button.
        assertNotNull(showing().findViewById(R.id.btnNow));
        return loHome;
    }

    /**
     * Returns the newest dialog only while it is showing; a dismissed dialog stays the latest one,
     * so the check on isShowing is needed.
     */
    private static Dialog showing() {
        Dialog loDialog = ShadowDialog.getLatestDialog();
        return loDialog != null && loDialog.isShowing() ? loDialog : null;
    }

    /**
     * Lists the ids of the zones that the database marks selected, in the order it returns them,
     * as text such as "[212]".
     */
    private static String selectedIds() {
        List<Integer> loIds = new ArrayList<>();
        for (TimeZoneInfoNew loZone : DatabaseManager.getSelectedTimeZones()) {
            loIds.add(loZone.getTimeZoneId());
        }
        return loIds.toString();
    }
}
