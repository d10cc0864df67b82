package app.solrorix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.solrorix.manager.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /** The tour shown over the window, or null. */
    private static ShowcaseView tour(Activity foActivity) {
        ViewGroup loDecor = (ViewGroup) foActivity.getWindow().getDecorView();
        for (int liChild = 0; liChild < loDecor.getChildCount(); liChild++) {
            if (loDecor.getChildAt(liChild) instanceof ShowcaseView && ((ShowcaseView) loDecor.getChildAt(liChild)).isShowing())
                return (ShowcaseView) loDecor.getChildAt(liChild);
        }
        return null;
    }

    /** The shown view whose text starts with fsText under foRoot, or null. */
    private static View text(View foRoot, String fsText) {
        if (!foRoot.isShown())
            return null;
        if (foRoot instanceof TextView && ((TextView) foRoot).getText().toString().startsWith(fsText))
            return foRoot;
        if (foRoot instanceof ViewGroup) {
            for (int liChild = 0; liChild < ((ViewGroup) foRoot).getChildCount(); liChild++) {
                View loFound = text(((ViewGroup) foRoot).getChildAt(liChild), fsText);
                if (loFound != null)
                    return loFound;
            }
        }
        return null;
    }

    /** The connect dialog shows (no account is stored); its Skip closes it. */
    private static void skipConnectDialog() {
        Dialog loConnect = ShadowDialog.getLatestDialog();
        assertTrue(loConnect.isShowing());
        assertNotNull(loConnect.findViewById(R.id.btnSignIn));
        loConnect.findViewById(R.id.tvSkip).performClick();
        assertFalse(loConnect.isShowing());
    }

    @Test
    public void tourOnTheFirstHomeScreenGoesThroughEveryStepToTheConnectDialog() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Activity loIntro = Launch.launcher();
        loIntro.findViewById(R.id.txtSkip).performClick();
        Activity loHome = Launch.next(loIntro);
        // As Android does once the window has focus; the tour comes 700 ms later.
        loHome.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ShowcaseView loTour = tour(loHome);
        assertNotNull(text(loTour, "Add time zone"));
        String[] laSteps = {"Change home time zone", "Click here to see your days schedule.", "Add calendar event",
                "Tap to select time", "Organize timezones", "Select this to add"};
        for (String lsStep : laSteps) {
            text(loTour, "Next").performClick();
            assertNotNull(lsStep, text(loTour, lsStep));
        }
        // The widget step is shown in organize mode, with Close and no Skip.
        ShadowLooper.idleMainLooper();
        assertNotNull(text(loHome.getWindow().getDecorView(), loHome.getString(R.string.organize)));
        assertNull(text(loTour, "Skip"));
        text(loTour, "Close").performClick();
        assertNull(tour(loHome));
        assertTrue(new SharedPreferenceManager(loHome).isDisplayedShowcase());
        skipConnectDialog();
    }

    /**
     * "View intro" from the menu, Skip, then the widget-time dialog (posted every 15 minutes by a
     * thread that really sleeps, so its post is made here) and its "learn more": the tour again, at
     * its widget step, though this screen already built and hid one.
     */
    @Test
    public void viewIntroSkipThenLearnMoreOpensTheWidgetStep() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        SharedPreferenceManager loPreferences = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPreferences.setFirstTimeLaunch(false);
        loPreferences.setDisplayedShowcase(true);
        Activity loHome = Launch.launcher();
        assertNull(tour(loHome));

        ((Toolbar) loHome.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_view_intro, 0);
        assertNotNull(text(tour(loHome), "Add time zone"));
        text(tour(loHome), "Skip").performClick();
        assertNull(tour(loHome));
        skipConnectDialog();

        ReflectionHelpers.callInstanceMethod(loHome, "getWidgetTimeDialog");
        Dialog loWidgetTime = ShadowDialog.getLatestDialog();
        loWidgetTime.findViewById(R.id.txtLearnMore).performClick();
        assertFalse(loWidgetTime.isShowing());
        assertNotNull(text(tour(loHome), "Select this to add"));
        text(tour(loHome), "Close").performClick();
        assertNull(tour(loHome));
        skipConnectDialog();
    }
}
