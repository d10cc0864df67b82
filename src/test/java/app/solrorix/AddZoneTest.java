/*
 * Drives the add-zone screen under Robolectric: the home screen's + button, typing queries into
 * the filter, reading the rows the list lays out, ticking rows, and checking the zones that Add
 * saves or hands back to home. The helpers search, row and tick each type a query first, so every
 * step sees a freshly filtered list. row and tick pick a row by the prefix of its shown name. Each
 * test builds its own activities, and the device zone is fixed to Tokyo before each one.
 */
package app.solrorix;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the + on the home screen opens the search, and the ticked zones come back to home. */
@RunWith(RobolectricTestRunner.class)
public class AddZoneTest {

    @Before
    public void deviceInTokyo() {
        // TimeZone.setDefault changes the default for the whole JVM, so each test sets it again
        // here. The first test expects "Tokyo, Japan" at the head of the home list.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The first-launch flag is cleared in the app's shared preferences before any activity is
        // built.
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
    }

    /** Types the query and returns the zone names the list shows. */
    private static List<String> search(AddTimeZoneActivity add, String query) {
        ((EditText) add.findViewById(R.id.etFilter)).setText(query);
        // Setting the text only queues the filter's work. Idling the main looper runs that work
        // and lays the list out before the children are read.
        ShadowLooper.idleMainLooper();
        RecyclerView loList = add.findViewById(R.id.rvMultiChoiceTZ);
        List<String> loNames = new ArrayList<>();
        // Only laid-out children are read, not every adapter item, so the names are the on-screen
        // rows in their child order.
        for (int i = 0; i < loList.getChildCount(); i++) {
            loNames.add(((TextView) loList.getChildAt(i).findViewById(R.id.tvTimeZone)).getText().toString());
        }
        return loNames;
    }

    /** Types the query and returns the shown row of the zone whose name starts with name. */
    private static View row(AddTimeZoneActivity add, String query, String name) {
        List<String> loNames = search(add, query);
        RecyclerView loList = add.findViewById(R.id.rvMultiChoiceTZ);
        // Index i of loNames is child i of the list, because both come from the same pass over the
        // children in search and nothing runs the looper in between.
        for (int i = 0; i < loNames.size(); i++) {
            if (loNames.get(i).startsWith(name)) {
                return loList.getChildAt(i);
            }
        }
        // The failure message lists every shown row, so a wrong query or name is easy to spot.
        throw new AssertionError(name + " not in " + loNames);
    }

    private static void tick(AddTimeZoneActivity add, String query, String name) {
        // The checkbox is clicked here, not the row. The second test clicks a whole row instead
        // and expects it to tick nothing.
        row(add, query, name).findViewById(R.id.chkSelected).performClick();
    }

    private static boolean shows(List<String> names, String name) {
        for (String lsName : names) {
            // This is a prefix match, so "Kolkata, India" finds a row whose shown name goes on
            // past it.
            if (lsName.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void plusOpensTheSearchAndTickedZonesShowOnHomeInOrder() {
        ActivityController<HomeActivity> loHome = OrganizeTest.launch();
        loHome.get().findViewById(R.id.imgAdd).performClick();
        ShadowActivity.IntentForResult loStarted = shadowOf(loHome.get()).getNextStartedActivityForResult();
        // Home is paused and stopped, as when the search activity covers it. It is then restarted
        // and resumed around receiveResult below.
        loHome.pause().stop();

        AddTimeZoneActivity loAdd = Robolectric.buildActivity(AddTimeZoneActivity.class, loStarted.intent).setup().get();
        tick(loAdd, "Paris", "Paris, France");
        tick(loAdd, "Kolkata", "Kolkata, India");
        loAdd.findViewById(R.id.BtnAdd).performClick();
        assertTrue(loAdd.isFinishing());

        loHome.restart();
        shadowOf(loHome.get()).receiveResult(loStarted.intent, shadowOf(loAdd).getResultCode(), shadowOf(loAdd).getResultIntent());
        loHome.resume();
        // Idling for one second also runs work that was posted with a delay of up to that long.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The device's zone comes first, then the ticked zones in the order they were ticked.
        assertEquals(Arrays.asList("Tokyo, Japan", "Paris, France", "Kolkata, India"), OrganizeTest.names(loHome.get()));
    }

    @Test
    public void aRowShownAgainForAnotherZoneShowsThatZoneAndTheHomeRowTicksNothing() {
        OrganizeTest.homeWith(OrganizeTest.PARIS);
        // The home zone's row id is read after Paris was saved, and it is the first id expected
        // back.
        int liTokyo = DatabaseManager.getHomeTimeZone().get(0).getTimeZoneId();
        AddTimeZoneActivity loAdd = Robolectric.buildActivity(AddTimeZoneActivity.class).setup().get();
        // the saved zone is highlighted, the next query's unsaved zone in the same row is not
        assertNotNull(row(loAdd, "Paris", "Paris, France").getBackground());
        assertNull(row(loAdd, "Kolkata", "Kolkata, India").getBackground());
        // The home zone's row is clicked as a whole. Afterwards the expected ids are still only
        // Tokyo, then Paris.
        row(loAdd, "Tokyo", "Tokyo, Japan").performClick();
        loAdd.findViewById(R.id.BtnAdd).performClick();
        assertEquals(Arrays.asList(liTokyo, OrganizeTest.PARIS), OrganizeTest.ids(DatabaseManager.getSelectedTimeZones()));
    }

    @Test
    public void anUntickedSavedZoneStaysUntickedWhenTheQueryChanges() {
        OrganizeTest.homeWith(OrganizeTest.PARIS);
        int liTokyo = DatabaseManager.getHomeTimeZone().get(0).getTimeZoneId();
        AddTimeZoneActivity loAdd = Robolectric.buildActivity(AddTimeZoneActivity.class).setup().get();
        // Paris is already saved, so its box starts ticked and this click unticks it.
        tick(loAdd, "Paris", "Paris, France");
        // A different query rebuilds the list, and the box must keep the user's untick.
        assertFalse(((CheckBox) row(loAdd, "Pari", "Paris, France").findViewById(R.id.chkSelected)).isChecked());
        loAdd.findViewById(R.id.BtnAdd).performClick();
        assertEquals(Arrays.asList(liTokyo), OrganizeTest.ids(DatabaseManager.getSelectedTimeZones()));
    }

    @Test
    public void searchMatchesCityCountryZoneAndShortNameAndShowsItsMessages() {
        AddTimeZoneActivity loAdd = Robolectric.buildActivity(AddTimeZoneActivity.class).setup().get();
        TextView loMessage = loAdd.findViewById(R.id.tvMessage);
        assertEquals("Search by city, country or time zone name", loMessage.getText().toString());

        assertTrue(shows(search(loAdd, "pari"), "Paris, France"));
        // a country matches its country-wide row, not its cities (Tirane, Albania)
        List<String> loCountry = search(loAdd, "Alb");
        assertEquals(1, loCountry.size());
        assertTrue(shows(loCountry, "Albania"));
        assertTrue(shows(search(loAdd, "India Standard"), "Kolkata, India"));
        assertTrue(shows(search(loAdd, "IST"), "Kolkata, India"));
        // Every query above had matches, so the message stays hidden.
        assertEquals(View.GONE, loMessage.getVisibility());

        search(loAdd, "qqq");
        assertEquals(View.VISIBLE, loMessage.getVisibility());
        assertEquals("No result found", loMessage.getText().toString());

        search(loAdd, "Lon");
        // The clear icon empties the filter and brings the starting prompt back into view.
        loAdd.findViewById(R.id.ivClear).performClick();
        assertEquals("", ((EditText) loAdd.findViewById(R.id.etFilter)).getText().toString());
        assertEquals("Search by city, country or time zone name", loMessage.getText().toString());
        assertEquals(View.VISIBLE, loMessage.getVisibility());
    }

    @Test
    public void twentyRowsAPageAndMoreComeOnScroll() {
        AddTimeZoneActivity loAdd = Robolectric.buildActivity(AddTimeZoneActivity.class).setup().get();
        RecyclerView loList = loAdd.findViewById(R.id.rvMultiChoiceTZ);
        search(loAdd, "a");
        // A page holds twenty rows. Scrolling 10000 pixels down reaches the end of the list, and
        // once the looper runs, the adapter holds a second page, forty rows in all.
        assertEquals(20, loList.getAdapter().getItemCount());
        loList.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper();
        assertEquals(40, loList.getAdapter().getItemCount());
    }
}
