/*
 * Tests the home screen's organize mode, sort mode and home-zone change on a Tokyo device, so
 * Tokyo becomes the home zone on the first start. Each test builds its screen through homeWith: a
 * first launch is torn down, zones are marked selected directly in the database, and a second
 * launch shows them as rows under the home row. The helpers then tap buttons in the non-home rows
 * and press Done. The result is checked both as shown names and as the database's selected, home
 * and widget lists.
 */
package app.solrorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.utils.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-10: organize mode, sort mode and change of home zone, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class OrganizeTest {

    /**
     * Time zone ids as the database uses them: they are passed to setTimeZoneSelection and
     * compared with getTimeZoneId, while the home zone's id is always read back from the database.
     */
    static final int PARIS = 263, KOLKATA = 183, LONDON = 258;

    /**
     * Runs before each test: the device zone makes Tokyo the home zone on the first launch, and
     * clearing the first-launch flag sends Splash straight to the home screen rather than the
     * intro.
     */
    @Before
    public void deviceInTokyo() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    /** Home as the launcher opens it (Splash first), with its controller for later lifecycle steps. */
    static ActivityController<HomeActivity> launch() {
        // Splash is built from launcherIntent, which also stops the clocks of home screens left by
        // an earlier test. Its next started intent is then built here through a controller rather
        // than Launch.next, so the caller can still drive pause, stop and destroy.
        Activity loSplash = Robolectric.buildActivity(Splash.class, Launch.launcherIntent()).setup().get();
        ActivityController<HomeActivity> loHome = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(loSplash).getNextStartedActivity()).setup();
        Launch.started(loHome.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return loHome;
    }

    /** A first start (the device zone becomes home), the given zones selected, then a new start. */
    static Activity homeWith(int... zones) {
        // The first launch is driven to destroy before the selections are written, so the second
        // launch reads the rows fresh from the database.
        launch().pause().stop().destroy();
        for (int liZone : zones) {
            DatabaseManager.setTimeZoneSelection(liZone, true);
        }
        return launch().get();
    }

    /** The names as shown: the home row, then the other rows top to bottom. */
    static List<String> names(Activity home) {
        // The home row sits in its own view with its own id, so it is read separately and always
        // comes first in the list.
        List<String> loNames = new ArrayList<>();
        loNames.add(((TextView) home.findViewById(R.id.tvTimeZoneNameHome)).getText().toString());
        ViewGroup loRows = home.findViewById(R.id.llTitle);
        for (int i = 0; i < loRows.getChildCount(); i++) {
            loNames.add(((TextView) loRows.getChildAt(i).findViewById(R.id.tvTimeZoneName)).getText().toString());
        }
        return loNames;
    }

    /**
     * Row numbers count only the non-home rows and start at 1, so row 1 is the first child of
     * llTitle; the home row cannot be reached through this helper.
     */
    static void click(Activity home, int row, int id) {
        ((ViewGroup) home.findViewById(R.id.llTitle)).getChildAt(row - 1).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void done(Activity home) {
        // Done is looked up through the decor view because it is a toolbar menu item rather than a
        // view in the content layout.
        home.getWindow().getDecorView().findViewById(R.id.action_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static List<Integer> ids(List<TimeZoneInfoNew> zones) {
        List<Integer> loIds = new ArrayList<>();
        for (TimeZoneInfoNew loZone : zones) {
            loIds.add(loZone.getTimeZoneId());
        }
        return loIds;
    }

    /**
     * Rows start as Paris, Kolkata, London. Paris is deleted and restored by Undo, Kolkata is
     * deleted, London becomes home, and Paris joins Tokyo as a widget zone, giving London home,
     * then Tokyo and Paris.
     */
    @Test
    public void organizeDeletesWithUndoSetsHomeAndWidgetThenSaves() {
        Activity loHome = homeWith(PARIS, KOLKATA, LONDON);
        int liTokyo = DatabaseManager.getHomeTimeZone().get(0).getTimeZoneId();
        loHome.findViewById(R.id.imgOrganizeNew).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        click(loHome, 1, R.id.ivDelete);
        click(loHome, 1, R.id.tvUndo);
        click(loHome, 2, R.id.ivDelete);
        click(loHome, 3, R.id.ivSetAsHome);
        click(loHome, 1, R.id.ivSetAsWidget);
        done(loHome);

        assertEquals("Time zones saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("London, United Kingdom", "Tokyo, Japan", "Paris, France"), names(loHome));
        assertEquals(Arrays.asList(LONDON, liTokyo, PARIS), ids(DatabaseManager.getSelectedTimeZones()));
        assertEquals(Arrays.asList(liTokyo, PARIS), ids(DatabaseManager.getWidgetList()));
    }

    @Test
    public void sortMovesRowsAndDoneKeepsTheOrderAfterARestart() {
        Activity loHome = homeWith(PARIS, KOLKATA, LONDON);
        shadowOf(loHome).clickMenuItem(R.id.action_sort);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // With rows Paris, Kolkata, London, London moves above Kolkata (Paris, London, Kolkata),
        // then Paris moves below London (London, Paris, Kolkata).
        click(loHome, 3, R.id.ivUp);
        click(loHome, 1, R.id.ivDown);
        assertEquals(Arrays.asList("Tokyo, Japan", "London, United Kingdom", "Paris, France", "Kolkata, India"), names(loHome));
        done(loHome);
        assertEquals("Time zones changed", ShadowToast.getTextOfLatestToast());

        // Finishing and launching anew shows the order as read back from storage, not as kept by
        // the old screen.
        loHome.finish();
        assertEquals(Arrays.asList("Tokyo, Japan", "London, United Kingdom", "Paris, France", "Kolkata, India"),
                names(launch().get()));
    }

    @Test
    public void homeIconDialogLeadsToPickingANewHomeAndTheOldStays() throws InterruptedException {
        Activity loHome = homeWith(PARIS, KOLKATA);
        loHome.findViewById(R.id.ivHomeIconHome).performClick();
        Dialog loDialog = ShadowDialog.getLatestDialog();
        assertTrue(loDialog.isShowing());
        loDialog.findViewById(R.id.btnOK).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // After OK on the home icon's dialog, row 2 (Kolkata) is made home; the old home, Tokyo,
        // shows as the first non-home row.
        click(loHome, 2, R.id.ivSetAsHome);
        // Threads are noted before Done, so only timers started by Done and later are checked for
        // having stopped.
        Set<Thread> loBefore = Thread.getAllStackTraces().keySet();
        done(loHome);

        assertEquals("Home time zone changed", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Kolkata, India", "Tokyo, Japan", "Paris, France"), names(loHome));
        assertEquals(KOLKATA, DatabaseManager.getHomeTimeZone().get(0).getTimeZoneId());
        // Done starts the clock again; the screen's stop (onStop) leaves no timer running.
        ((HomeActivity) loHome).stopTimerTask();
        Launch.assertTimersStopped(loBefore);
    }

    /**
     * Tokyo starts as the only widget zone, so switching its widget off is refused until Paris is
     * switched on; afterwards Paris alone is the widget zone. Deleting Paris then leaves no widget
     * zone, so the home zone takes the widget back.
     */
    @Test
    public void widgetKeepsOneZoneAndTheHomeTakesOverWhenTheLastIsDeleted() {
        Activity loHome = homeWith(PARIS);
        int liTokyo = DatabaseManager.getHomeTimeZone().get(0).getTimeZoneId();
        loHome.findViewById(R.id.imgOrganizeNew).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the home zone is the only widget zone: switching it off is refused
        loHome.findViewById(R.id.ivSetAsWidgetHome).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("At least one timezone is required under Widget"));
        click(loHome, 1, R.id.ivSetAsWidget);
        loHome.findViewById(R.id.ivSetAsWidgetHome).performClick();
        done(loHome);
        assertEquals(Arrays.asList(PARIS), ids(DatabaseManager.getWidgetList()));

        // deleting the last widget zone hands the widget to the home zone
        loHome.findViewById(R.id.imgOrganizeNew).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(loHome, 1, R.id.ivDelete);
        assertEquals("You will see Tokyo, Japan on the home screen widget", ShadowToast.getTextOfLatestToast());
        done(loHome);
        assertEquals(Arrays.asList(liTokyo), ids(DatabaseManager.getWidgetList()));
        assertEquals(Arrays.asList("Tokyo, Japan"), names(loHome));
    }
}
