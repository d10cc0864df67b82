/*
 * Exercises the calendar events feature under Robolectric: a local calendar server serves a JSON
 * file of events, the app starts with an account signed in, and the tests check the coloured
 * strips under the home row, the meeting list they open and the per-zone times of one event. Each
 * test calls startSignedIn first, since it creates the server that tearDown stops, sets the
 * calendar URL property and the device zone, and returns the home activity. Events are built as
 * strings with event and dateTime, times come from at, which counts days and hours from today in
 * Tokyo, and texts and rowWith read the views' shown text.
 */
package app.solrorix;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.DatabaseManager;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import localserver.CalendarServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the shown day's calendar events under the home row, the meeting list and an event's zones. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Both the calendar file's own zone and the device zone unless a test changes moDevice, so the
     * day's boxes and the events' hours line up.
     */
    private static final ZoneId HOME = ZoneId.of("Asia/Tokyo");
    // Ids in the zone table (assets/MasterTSV.tsv).
    private static final int LONDON = 258;
    private static final int SYDNEY = 240;

    @Rule
    public TemporaryFolder moFolder = new TemporaryFolder();

    /**
     * Taken in Tokyo once per test instance; every at value and date string in the tests is
     * relative to it.
     */
    private final LocalDate moToday = LocalDate.now(HOME);
    /**
     * Read by startSignedIn to set the default zone; a test changes it before that call, as the
     * London test does.
     */
    private ZoneId moDevice = HOME;
    /**
     * Created by startSignedIn and stopped in tearDown, so every test must call startSignedIn
     * before it ends.
     */
    private CalendarServer moServer;

    @After
    public void tearDown() {
        moServer.stop();
        System.clearProperty("solrorix.calendar.url");
    }

    /**
     * at(0, 23) is 23:00 today in Tokyo and at(1, 1) is 01:00 tomorrow; the result carries Tokyo's
     * offset into the JSON.
     */
    private ZonedDateTime at(int fiDays, int fiHour) {
        return moToday.plusDays(fiDays).atTime(fiHour, 0).atZone(HOME);
    }

    /**
     * Joins the JSON by plain concatenation, so the title and colour id must hold no quotes;
     * fsStart and fsEnd are the inner fields of start and end, either a dateTime or a date pair.
     */
    private static String event(String fsTitle, String fsColorId, String fsStart, String fsEnd) {
        return "{\"summary\":\"" + fsTitle + "\",\"description\":\"-\",\"colorId\":\"" + fsColorId + "\","
                + "\"start\":{" + fsStart + "},\"end\":{" + fsEnd + "}}";
    }

    private static String dateTime(ZonedDateTime foTime) {
        // Writes the time with its offset, so a Tokyo 23:00 ends in T23:00:00+09:00.
        return "\"dateTime\":\"" + DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(foTime) + "\"";
    }

    /**
     * The calendar server holds the events; a first start lays the rows out in a focused window
     * (which stores the hour box width); the zones are added, and the app starts again with the
     * account on the device and stored as after sign-in.
     */
    private Activity startSignedIn(int[] faSelectZones, String... faEvents) throws IOException {
        // TemporaryFolder.newFile refuses an existing name, so startSignedIn can run only once per
        // test.
        File loFile = moFolder.newFile("events.json");
        Files.write(loFile.toPath(), ("{\"timeZone\":\"Asia/Tokyo\",\"items\":[" + String.join(",", faEvents) + "]}")
                .getBytes(StandardCharsets.UTF_8));
        // Port 0 takes any free port; getRootUrl gives the real address, which reaches the app
        // through the system property.
        moServer = CalendarServer.start(loFile, 0);
        System.setProperty("solrorix.calendar.url", moServer.getRootUrl());
        // AsyncTasks run inline on the calling thread, so the calendar fetch finishes inside the
        // launch and idle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TimeZone.setDefault(TimeZone.getTimeZone(moDevice));
        Application loApp = RuntimeEnvironment.getApplication();
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(loApp);
        loPrefs.setFirstTimeLaunch(false);
        Launch.launcher().onWindowFocusChanged(true);
        // Runs main-looper work posted within one second of the focus change, so the box width is
        // stored before the second launch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Zones are selected straight in the database after the first launch, so the second launch
        // shows them as rows.
        for (int liZone : faSelectZones)
            DatabaseManager.setTimeZoneSelection(liZone, true);
        // The account is added to AccountManager, GET_ACCOUNTS is granted and the name is stored;
        // with all three in place the second launch fetches events.
        shadowOf(AccountManager.get(loApp)).addAccount(new Account("ann@example.com", "com.google"));
        shadowOf(loApp).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        loPrefs.setAccountName("ann@example.com");
        return Launch.launcher();
    }

    private static ViewGroup eventStrip(Activity foHome) {
        // The strip container is found by its view tag, not by an id.
        return foHome.getWindow().getDecorView().findViewWithTag("DemoEvents");
    }

    private static void assertStrip(View foStrip, int fiLeft, int fiWidth, String fsColor) {
        // Position and width come from the FrameLayout margin and width, so both are pixel counts
        // that the tests express as multiples of the box width.
        FrameLayout.LayoutParams loParams = (FrameLayout.LayoutParams) foStrip.getLayoutParams();
        assertEquals(fiLeft, loParams.leftMargin);
        assertEquals(fiWidth, loParams.width);
        // The strip's background must be a ColorDrawable, or the cast throws.
        assertEquals(Color.parseColor(fsColor), ((ColorDrawable) foStrip.getBackground()).getColor());
    }

    /** The shown texts under a view, joined by "|". */
    private static String texts(View foView) {
        // A hidden view adds nothing, children included; a TextView adds its text and a separator
        // and its children are not visited.
        if (!foView.isShown())
            return "";
        if (foView instanceof TextView)
            return ((TextView) foView).getText() + "|";
        StringBuilder loTexts = new StringBuilder();
        // The loop condition also checks for ViewGroup, so a plain view that is not a TextView
        // adds an empty string.
        for (int liChild = 0; foView instanceof ViewGroup && liChild < ((ViewGroup) foView).getChildCount(); liChild++)
            loTexts.append(texts(((ViewGroup) foView).getChildAt(liChild)));
        return loTexts.toString();
    }

    /**
     * Only the list's attached child rows are searched, so a row that is not laid out is never
     * found.
     */
    private static View rowWith(RecyclerView foList, String fsText) {
        for (int liRow = 0; liRow < foList.getChildCount(); liRow++) {
            if (texts(foList.getChildAt(liRow)).contains(fsText))
                return foList.getChildAt(liRow);
        }
        throw new AssertionError(fsText + " not in the list");
    }

    @Test
    public void eventsOfTheShownDayShowAsStripsThatOpenTheMeetingListAndEachEventInEveryZone() throws IOException {
        Activity loHome = startSignedIn(new int[]{LONDON, SYDNEY},
                event("Late", "11", dateTime(at(0, 23)), dateTime(at(1, 1))),
                event("Standup", "3", dateTime(at(0, 9)), dateTime(at(0, 10).plusMinutes(30))),
                event("Holiday", "", "\"date\":\"" + moToday + "\"", "\"date\":\"" + moToday.plusDays(1) + "\""),
                event("Tomorrow", "4", dateTime(at(1, 12)), dateTime(at(1, 13))));

        // Ordered by start; each strip spans its half-hour boxes in its colour. An all-day event and
        // the part of an event before midnight run to the end of the day's 48 boxes.
        int liBox = new SharedPreferenceManager(loHome).getBlockWidth();
        // With 48 boxes a day each box is 30 minutes, so hour h starts at box 2h. Holiday, with no
        // colour id, fills boxes 0 to 47; Standup 9:00 to 10:30 starts at box 18 and spans 3; Late
        // from 23:00 starts at box 46 and spans the 2 boxes left before midnight. Tomorrow's event
        // is not on today's strip, hence 3 children.
        ViewGroup loStrip = eventStrip(loHome);
        assertEquals(3, loStrip.getChildCount());
        assertStrip(loStrip.getChildAt(0), 0, 48 * liBox, "#81D4FA");
        assertStrip(loStrip.getChildAt(1), 18 * liBox, 3 * liBox, "#CE93D8");
        assertStrip(loStrip.getChildAt(2), 46 * liBox, 2 * liBox, "#EF9A9A");

        // The click goes to the strip container, not to a single strip, and opens the meeting list
        // for the shown day.
        loStrip.performClick();
        Activity loMeeting = Launch.next(loHome);
        assertTrue(loMeeting instanceof MeetingActivity);
        // The meeting screen heads with the home zone, a running clock in h:mm:ss AM/PM, the day
        // as two digits and the short US month upper-cased.
        assertEquals("Tokyo, Japan", ((TextView) loMeeting.findViewById(R.id.tvTimeZoneName)).getText().toString());
        assertTrue(((TextView) loMeeting.findViewById(R.id.tvCurrentTime)).getText().toString().matches("\\d{1,2}:\\d\\d:\\d\\d [AP]M"));
        assertEquals(moToday.format(DateTimeFormatter.ofPattern("dd")), ((TextView) loMeeting.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(moToday.format(DateTimeFormatter.ofPattern("MMM", Locale.US)).toUpperCase(Locale.US),
                ((TextView) loMeeting.findViewById(R.id.tvMonth)).getText().toString());
        RecyclerView loEvents = loMeeting.findViewById(R.id.rvEvents);
        // The same three events as the strip, the all-day Holiday included and Tomorrow's left
        // out.
        assertEquals(3, loEvents.getAdapter().getItemCount());
        assertTrue(texts(rowWith(loEvents, "Standup")).contains("9:00 AM - 10:30 AM"));
        assertTrue(texts(loEvents).contains("Holiday"));

        // The click target is the cvEvent card inside the row, not the row itself.
        rowWith(loEvents, "Late").findViewById(R.id.cvEvent).performClick();
        Activity loZones = Launch.next(loMeeting);
        assertEquals("Late", ((AppCompatActivity) loZones).getSupportActionBar().getTitle());
        RecyclerView loRows = loZones.findViewById(R.id.rvTimeZone);
        // Three rows: Tokyo as home plus the two selected zones.
        assertEquals(3, loRows.getChildCount());
        // Each zone's row shows the event's dates and times on that zone's clock (with its
        // daylight saving at the time).
        DateTimeFormatter loDate = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
        DateTimeFormatter loTime = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        for (String lsZone : new String[]{"Asia/Tokyo", "Europe/London", "Australia/Sydney"}) {
            // java.time applies each zone's rules at that instant: Tokyo 23:00 is 14:00 UTC, so
            // London shows 2:00 PM in winter or 3:00 PM in summer, and Sydney 12:00 AM or 1:00 AM
            // of the next day.
            ZonedDateTime loStart = at(0, 23).withZoneSameInstant(ZoneId.of(lsZone));
            ZonedDateTime loEnd = at(1, 1).withZoneSameInstant(ZoneId.of(lsZone));
            // The row is found by the part of the zone id after the slash, so each row must show
            // Tokyo, London or Sydney as its city.
            String lsRow = texts(rowWith(loRows, lsZone.substring(lsZone.indexOf('/') + 1)));
            assertTrue(lsRow, lsRow.contains(loStart.format(loDate)) && lsRow.contains(loStart.format(loTime))
                    && lsRow.contains(loEnd.format(loDate)) && lsRow.contains(loEnd.format(loTime)));
        }
    }

    @Test
    public void anEventThatEndsAtMidnightIsNotAnEventOfTheNextDay() throws IOException {
        // Evening ends exactly at 00:00 tomorrow and Holiday's end date is tomorrow; the test
        // expects neither on tomorrow's strip, only Tomorrow 12:00 to 13:00, which is box 24 with
        // width 2.
        Activity loHome = startSignedIn(new int[0],
                event("Holiday", "", "\"date\":\"" + moToday + "\"", "\"date\":\"" + moToday.plusDays(1) + "\""),
                event("Evening", "3", dateTime(at(0, 22)), dateTime(at(1, 0))),
                event("Tomorrow", "4", dateTime(at(1, 12)), dateTime(at(1, 13))));
        // tvTomorrow moves the shown day one forward; Launch.idle then lets the reload finish.
        loHome.findViewById(R.id.tvTomorrow).performClick();
        Launch.idle();
        int liBox = new SharedPreferenceManager(loHome).getBlockWidth();
        ViewGroup loStrip = eventStrip(loHome);
        assertEquals(1, loStrip.getChildCount());
        assertStrip(loStrip.getChildAt(0), 24 * liBox, 2 * liBox, "#F48FB1");

        loStrip.performClick();
        Activity loMeeting = Launch.next(loHome);
        // Only one item, so neither event that merely ends on this day is listed.
        assertEquals(1, ((RecyclerView) loMeeting.findViewById(R.id.rvEvents)).getAdapter().getItemCount());
        assertTrue(texts(loMeeting.findViewById(R.id.rvEvents)).contains("Tomorrow"));
    }

    @Test
    public void theMeetingListShowsTheEventsOfADayWithTheDaylightSavingOfThatDay() throws IOException {
        // home in London; the first whole day whose daylight saving differs from today's
        moDevice = ZoneId.of("Europe/London");
        // Steps from tomorrow to the first day whose midnight has the other daylight state than
        // now; London switches twice a year, so the loop ends within months.
        boolean lbNow = moDevice.getRules().isDaylightSavings(Instant.now());
        LocalDate loDay = LocalDate.now(moDevice).plusDays(1);
        while (moDevice.getRules().isDaylightSavings(loDay.atStartOfDay(moDevice).toInstant()) == lbNow)
            loDay = loDay.plusDays(1);
        ZonedDateTime loStart = loDay.atTime(9, 0).atZone(moDevice);
        // The event is stored at 9:00 of that day, so showing it with today's offset instead of
        // that day's would put it at 8:00 or 10:00.
        Activity loHome = startSignedIn(new int[0], event("Standup", "3", dateTime(loStart), dateTime(loStart.plusHours(1))));

        loHome.findViewById(R.id.ivCalendar).performClick();
        ShadowLooper.idleMainLooper();
        // The calendar icon shows its DatePickerDialog in the first fragment; date takes a
        // zero-based month, hence the minus one.
        DatePickerDialog loPicker = (DatePickerDialog) ((DialogFragment) ((AppCompatActivity) loHome).getSupportFragmentManager().getFragments().get(0)).getDialog();
        loPicker.date(loDay.getDayOfMonth(), loDay.getMonthValue() - 1, loDay.getYear());
        loPicker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        Launch.idle();
        eventStrip(loHome).performClick();
        Activity loMeeting = Launch.next(loHome);
        assertTrue(texts(loMeeting.findViewById(R.id.rvEvents)).contains("9:00 AM - 10:00 AM"));
    }

    @Test
    public void aDayWithoutEventsShowsNotFound() throws IOException {
        Activity loHome = startSignedIn(new int[0], event("Tomorrow", "4", dateTime(at(1, 12)), dateTime(at(1, 13))));
        // Only tomorrow's event exists, so today's strip has no children, yet clicking the
        // container still opens the meeting list.
        assertEquals(0, eventStrip(loHome).getChildCount());

        eventStrip(loHome).performClick();
        Activity loMeeting = Launch.next(loHome);
        assertEquals(View.VISIBLE, loMeeting.findViewById(R.id.txtNoData).getVisibility());
        assertEquals(loMeeting.getString(R.string.meeting_not_found), ((TextView) loMeeting.findViewById(R.id.txtNoData)).getText().toString());
        // With no events the list is gone and the meeting_not_found text shows in its place.
        assertEquals(View.GONE, loMeeting.findViewById(R.id.rvEvents).getVisibility());
    }

    @Test
    public void theMeetingClockStopsWithTheScreenAfterAPauseAndResume() throws IOException, InterruptedException {
        Activity loHome = startSignedIn(new int[0]);
        eventStrip(loHome).performClick();
        // Threads alive before the meeting screen exists; they are the baseline
        // Launch.assertTimersStopped receives once the activity has been paused, resumed, paused
        // and stopped.
        Set<Thread> loBefore = Thread.getAllStackTraces().keySet();
        // Built from the intent the strip click started rather than through Launch.next, so each
        // lifecycle step can be driven in turn.
        Robolectric.buildActivity(MeetingActivity.class, shadowOf(loHome).getNextStartedActivity()).setup()
                .pause().resume().pause().stop();
        Launch.assertTimersStopped(loBefore);
    }
}
