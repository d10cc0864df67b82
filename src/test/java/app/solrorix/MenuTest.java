/*
 * Checks the home screen's toolbar menu on a Tokyo device past its first launch: the version
 * title, the rate action with and without the store package, and the contact action's mail
 * chooser. A second test runs the home screen's one-second timer task by hand to reach the rate
 * dialog, then presses Later on it.
 */
package app.solrorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;
import java.util.TimerTask;

import app.solrorix.manager.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Registers an empty package info under the store's package name with Robolectric's package
     * manager, so the rate action can find the store; until this runs, the action only shows a
     * toast and starts no activity.
     */
    private static void installStore() {
        PackageInfo loStore = new PackageInfo();
        loStore.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(loStore);
    }

    @Test
    public void menuShowsTheVersionRatesAndContacts() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        Activity loHome = Launch.launcher();
        Menu loMenu = ((Toolbar) loHome.findViewById(R.id.toolbar)).getMenu();

        String lsVersion = loMenu.findItem(R.id.action_version_info).getTitle().toString();
        // The title is checked both as a fixed string and as built from BuildConfig, so a version
        // bump fails the first assertion until it is updated.
        assertEquals("Version 1.5 (19)", lsVersion);
        assertEquals("Version " + BuildConfig.VERSION_NAME + " (" + BuildConfig.VERSION_CODE + ")", lsVersion);

        loMenu.performIdentifierAction(R.id.action_rate_us, 0);
        assertNull(shadowOf(loHome).getNextStartedActivity());
        assertEquals("Play store is not installed on your device", ShadowToast.getTextOfLatestToast());
        installStore();
        loMenu.performIdentifierAction(R.id.action_rate_us, 0);
        Intent loStore = shadowOf(loHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loStore.getAction());
        assertEquals(Uri.parse("market://details?id=app.solrorix"), loStore.getData());

        loMenu.performIdentifierAction(R.id.action_contact_us, 0);
        Intent loChooser = shadowOf(loHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, loChooser.getAction());
        // The chooser wraps the real mail intent in its EXTRA_INTENT, and the address sits in the
        // mailto URI's scheme-specific part.
        Intent loMail = loChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, loMail.getAction());
        assertEquals("mailto", loMail.getScheme());
        assertEquals("support@mail.example", loMail.getData().getSchemeSpecificPart());
    }

    /**
     * Second launch with the store installed: the home screen's one-second timer counts the seconds
     * and shows the rate dialog after 45 of them. The timer is a java.util.Timer on a real thread, so
     * it is stopped and its task run here once per second that passes.
     */
    @Test
    public void rateDialogAfter45SecondsOfTheSecondLaunchAndLaterCountsTheLaunchAgain() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        SharedPreferenceManager loPreferences = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPreferences.setFirstTimeLaunch(false);
        // Starting from 1, the launch through Splash raises the count to 2, which is the launch
        // the rate dialog is checked on.
        loPreferences.setLaunchCount(1);
        HomeActivity loHome = (HomeActivity) Launch.launcher();
        assertEquals(2, loPreferences.getLaunchCount());
        // The real Timer is stopped so that only the runs below count seconds; the task object
        // stays in moTimerTask and can still be run directly.
        loHome.stopTimerTask();
        installStore();
        TimerTask loSecond = ReflectionHelpers.getField(loHome, "moTimerTask");
        // Forty-five runs leave no dialog, and the forty-sixth run below is the one that shows it.
        for (int liSecond = 1; liSecond <= 45; liSecond++) {
            loSecond.run();
        }
        assertNull(ShadowDialog.getLatestDialog());
        loSecond.run();

        Dialog loRate = ShadowDialog.getLatestDialog();
        assertTrue(loRate.isShowing());
        assertEquals(loHome.getString(R.string.msg_rate_app), ((android.widget.TextView) loRate.findViewById(R.id.tvMessage)).getText().toString());
        loRate.findViewById(R.id.btnLater).performClick();
        assertFalse(loRate.isShowing());
        // Later puts the count back from 2 to 1, so the next launch counts as the second one
        // again.
        assertEquals(1, loPreferences.getLaunchCount());
    }
}
