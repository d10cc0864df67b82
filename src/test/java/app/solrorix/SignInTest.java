/*
 * Tests signing in and out through the home screen's toolbar menu and its connect dialog. Before
 * each test a local calendar server gets one event for today in Tokyo time, AsyncTask work runs at
 * once on the calling thread, and the device zone is Tokyo, so a sign-in that loads events puts
 * one item in the event strip. The helpers answer the account picker, reach the connect dialog
 * through the tour's Skip, and find a shown text in the view tree. The tests check the stored
 * account name and which menu item is visible, and that without a network neither sign-in starts
 * the picker.
 */
package app.solrorix;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.solrorix.manager.SharedPreferenceManager;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: sign-in from the menu and from the connect dialog, sign-out, and no network. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public TemporaryFolder moFolder = new TemporaryFolder();

    private CalendarServer moServer;
    private SharedPreferenceManager moPrefs;

    @Before
    public void setUp() throws IOException {
        // One event today on the calendar server, so the home row shows whether events are loaded.
        String lsToday = LocalDate.now(ZoneId.of("Asia/Tokyo")).toString();
        File loEvents = moFolder.newFile("events.json");
        // The event runs from 09:00 to 10:00 at +09:00, so it lies within today in Tokyo.
        Files.write(loEvents.toPath(), ("{\"items\":[{\"summary\":\"Standup\",\"colorId\":\"2\","
                + "\"start\":{\"dateTime\":\"" + lsToday + "T09:00:00+09:00\"},"
                + "\"end\":{\"dateTime\":\"" + lsToday + "T10:00:00+09:00\"}}]}").getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port; getRootUrl then gives its address.
        moServer = CalendarServer.start(loEvents, 0);
        System.setProperty("solrorix.calendar.url", moServer.getRootUrl());
        // Makes AsyncTask work run on the calling thread, so the events are loaded by the time the
        // picker's answer has been handled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        moPrefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        // Marks the first launch as done, so the launch opens home rather than the intro.
        moPrefs.setFirstTimeLaunch(false);
    }

    @After
    public void tearDown() {
        moServer.stop();
        System.clearProperty("solrorix.calendar.url");
    }

    private static Menu menu(Activity foHome) {
        return ((Toolbar) foHome.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * The sign-in item must be visible exactly when signed out, and the sign-out item exactly when
     * signed in.
     */
    private static void assertSignedInMenu(Activity foHome, boolean fbSignedIn) {
        assertEquals(!fbSignedIn, menu(foHome).findItem(R.id.action_sign_in).isVisible());
        assertEquals(fbSignedIn, menu(foHome).findItem(R.id.action_sign_out).isVisible());
    }

    /** The account picker started by the sign-in answers as Android's picker does. */
    private static void answerPicker(Activity foHome, int fiResult, String fsEmail) {
        ShadowActivity.IntentForResult loPicker = shadowOf(foHome).getNextStartedActivityForResult();
        // Checks that the request started was Google's account chooser before answering it.
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", loPicker.intent.getAction());
        // The reply always carries fsEmail under the account-name key, even with RESULT_CANCELED
        // and a null email, so only the result code can tell the app not to sign in.
        shadowOf(foHome).receiveResult(loPicker.intent, fiResult, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, fsEmail));
        // Runs the work that handling the result posted before the caller checks anything.
        Launch.idle();
    }

    private static ViewGroup eventStrip(Activity foHome) {
        // Searches the whole window for the view tagged DemoEvents; each child is one shown event.
        return foHome.getWindow().getDecorView().findViewWithTag("DemoEvents");
    }

    /** Focus comes, the tour shows after 700 ms, and its Skip leads to the connect dialog. */
    private static Dialog connectDialog(Activity foHome) {
        // Focus is given by hand, and one second of idling passes the tour's 700 ms delay.
        foHome.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The Skip text comes from R.string.skip, so the search follows the app's own string.
        shownText(foHome.getWindow().getDecorView(), foHome.getString(R.string.skip)).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals fsText; returns null
     * if none matches.
     */
    private static View shownText(View foRoot, String fsText) {
        if (foRoot instanceof TextView && foRoot.isShown() && fsText.equals(((TextView) foRoot).getText().toString()))
            return foRoot;
        // The loop condition also checks for a ViewGroup, so a view without children ends the
        // search there.
        for (int liChild = 0; foRoot instanceof ViewGroup && liChild < ((ViewGroup) foRoot).getChildCount(); liChild++) {
            View loFound = shownText(((ViewGroup) foRoot).getChildAt(liChild), fsText);
            if (loFound != null)
                return loFound;
        }
        return null;
    }

    @Test
    public void signInFromTheMenuStoresTheAccountAndSignOutClearsItAndItsEvents() {
        Activity loHome = Launch.launcher();
        assertSignedInMenu(loHome, false);

        // Runs the item's action as a tap on it would.
        menu(loHome).performIdentifierAction(R.id.action_sign_in, 0);
        answerPicker(loHome, Activity.RESULT_OK, "ann@example.com");
        assertEquals("ann@example.com", moPrefs.getAccountName());
        assertSignedInMenu(loHome, true);
        // One child: the single event the server holds for today.
        assertEquals(1, eventStrip(loHome).getChildCount());

        menu(loHome).performIdentifierAction(R.id.action_sign_out, 0);
        // Lets the sign-out's posted work finish before the checks.
        Launch.idle();
        assertEquals(loHome.getString(R.string.msg_sign_out), ShadowToast.getTextOfLatestToast());
        assertNull(moPrefs.getAccountName());
        assertSignedInMenu(loHome, false);
        // Signing out removes the loaded events from the strip, leaving it empty.
        assertEquals(0, eventStrip(loHome).getChildCount());
    }

    @Test
    public void signInFromTheConnectDialogStoresTheAccount() {
        Activity loHome = Launch.launcher();
        Dialog loConnect = connectDialog(loHome);
        loConnect.findViewById(R.id.btnSignIn).performClick();
        // The dialog closes on the tap, before the picker has answered.
        assertFalse(loConnect.isShowing());

        answerPicker(loHome, Activity.RESULT_OK, "bob@example.com");
        assertEquals("bob@example.com", moPrefs.getAccountName());
        assertSignedInMenu(loHome, true);
    }

    @Test
    public void aCancelledPickerSignsNothingIn() {
        Activity loHome = Launch.launcher();
        menu(loHome).performIdentifierAction(R.id.action_sign_in, 0);
        // A cancelled picker returns RESULT_CANCELED and no email.
        answerPicker(loHome, Activity.RESULT_CANCELED, null);
        assertNull(moPrefs.getAccountName());
        assertSignedInMenu(loHome, false);
    }

    @Test
    public void withoutNetworkBothSignInsOnlyShowTheNetworkToast() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Activity loHome = Launch.launcher();
        String lsNetworkError = loHome.getString(R.string.network_error);

        menu(loHome).performIdentifierAction(R.id.action_sign_in, 0);
        assertEquals(lsNetworkError, ShadowToast.getTextOfLatestToast());
        // Clearing the toasts keeps the second check from passing on the first toast.
        ShadowToast.reset();
        Dialog loConnect = connectDialog(loHome);
        loConnect.findViewById(R.id.btnSignIn).performClick();
        assertEquals(lsNetworkError, ShadowToast.getTextOfLatestToast());
        // The dialog still closes even though no sign-in starts.
        assertFalse(loConnect.isShowing());

        // Neither tap started an activity, so the picker never opened.
        assertNull(shadowOf(loHome).getNextStartedActivity());
        assertNull(moPrefs.getAccountName());
        assertSignedInMenu(loHome, false);
    }
}
