package app.solrorix;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rey.material.app.DatePickerDialog;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.utils.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen on a Tokyo device with Kolkata (a half-hour offset) and New York (daylight time)
 * added: rows, clocks, the 48 boxes, the selected column and the shown day.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static final String[] ZONES = {"Asia/Tokyo", "Asia/Kolkata", "America/New_York"};
    private static final String[] NAMES = {"Tokyo, Japan", "Kolkata, India", "New York, United States"};
    private static final long HALF_HOUR = 1800000L;

    @Test
    public void rowsShowEachZoneWithItsClockAndBoxesAlignedToHome() throws Exception {
        HomeActivity loHome = startWithZones();
        long llNow = System.currentTimeMillis();
        for (int liRow = 0; liRow < ZONES.length; liRow++) {
            TimeZone loZone = TimeZone.getTimeZone(ZONES[liRow]);
            boolean lbDst = loZone.inDaylightTime(new java.util.Date(llNow));
            assertEquals(NAMES[liRow], text(loHome, liRow, R.id.tvTimeZoneNameHome, R.id.tvTimeZoneName));
            assertNow(loZone, "h:mm a", text(loHome, liRow, R.id.tvCurrentTimeHome, R.id.tvCurrentTime));
            assertNow(loZone, "dd-MMM-yyyy", text(loHome, liRow, R.id.tvCurrentDateHome, R.id.tvCurrentDate));
            String lsShort = new String[]{"JST", "IST", lbDst ? "EDT" : "EST"}[liRow];
            assertEquals(lsShort + " (GMT" + offset(loZone.getOffset(llNow)) + ")", text(loHome, liRow, R.id.tvGMTHome, R.id.tvGMT));
            assertEquals(offset(loZone.getOffset(llNow) - TimeZone.getTimeZone(ZONES[0]).getOffset(llNow)),
                    text(loHome, liRow, R.id.tvDifferenceHome, R.id.tvDifference));
        }
        assertShownDay(loHome, 0);
        // The home row's boxes start below its title: the spacer above them is as high as the header.
        int liHeader = loHome.findViewById(R.id.llTitleHome).findViewWithTag("titleRow_0").findViewById(R.id.rlTopHome).getHeight();
        View loSpacer = loHome.findViewById(R.id.llHorizontalViewHome).findViewWithTag("listRow_0").findViewById(R.id.tvTempViewHome);
        assertTrue(liHeader > 0);
        assertEquals(liHeader, loSpacer.getLayoutParams().height);
        // The current-time line crosses the box of the home clock's half hour.
        View loLine = loHome.findViewById(R.id.viewCurrentTimeLineHome);
        int liLine = ((FrameLayout.LayoutParams) loLine.getLayoutParams()).leftMargin;
        View loBox = (View) box(loHome, 0, currentBox(loHome)).getParent();
        int liBoxLeft = 0;
        for (View loView = loBox; loView != loLine.getParent(); loView = (View) loView.getParent())
            liBoxLeft += loView.getLeft();
        assertTrue(liLine + " in box at " + liBoxLeft, liLine >= liBoxLeft && liLine < liBoxLeft + loBox.getWidth());
    }

    /** On a French device the picked day is shown as on any other (the app writes its dates in English). */
    @Test
    public void thePickerMovesTheShownDayOnAFrenchDevice() throws Exception {
        Locale loLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            HomeActivity loHome = startWithZones();
            pick(loHome, homeDay(5));
            assertEquals(format(homeDay(5).getTimeInMillis(), TimeZone.getTimeZone(ZONES[0]), "dd-MMM-yyyy"), text(loHome, 0, R.id.tvCurrentDateHome, 0));
            assertEquals(5, new SharedPreferenceManager(loHome).getDayDifference());
        } finally {
            Locale.setDefault(loLocale);
        }
    }

    /**
     * A Paris device: the home row's GMT label follows the zone's own offset on a winter day (+1)
     * and a summer day (+2) picked in the calendar.
     */
    @Test
    public void aCentralEuropeanHomeShowsItsWinterAndSummerOffset() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPrefs.setFirstTimeLaunch(false);
        loPrefs.setDisplayedShowcase(true);
        HomeActivity loHome = (HomeActivity) Launch.launcher();
        loHome.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Calendar loDay = Calendar.getInstance();
        int liYear = loDay.get(Calendar.YEAR) + 1;
        for (int liMonth : new int[]{Calendar.JANUARY, Calendar.JULY}) {
            loDay.set(liYear, liMonth, 15);
            pick(loHome, loDay);
            Launch.idle();
            assertEquals(format(loDay.getTimeInMillis(), loDay.getTimeZone(), "dd-MMM-yyyy"), text(loHome, 0, R.id.tvCurrentDateHome, 0));
            assertEquals(liMonth == Calendar.JANUARY ? "CET (GMT+1:00)" : "CEST (GMT+2:00)", text(loHome, 0, R.id.tvGMTHome, 0));
        }
    }

    @Test
    public void theTimersTickBringsEveryClockAndDateUpToTheClock() throws Exception {
        HomeActivity loHome = startWithZones();
        // What a minute ago showed: the rows' texts and the home time the last tick stored.
        for (int liRow = 0; liRow < ZONES.length; liRow++) {
            view(loHome, liRow, R.id.tvCurrentTimeHome, R.id.tvCurrentTime).setText("1:00 AM");
            view(loHome, liRow, R.id.tvCurrentDateHome, R.id.tvCurrentDate).setText("01-Jan-2000");
        }
        new SharedPreferenceManager(loHome).setHomeTime("1:00");
        tick(loHome);
        for (int liRow = 0; liRow < ZONES.length; liRow++) {
            TimeZone loZone = TimeZone.getTimeZone(ZONES[liRow]);
            assertNow(loZone, "h:mm a", text(loHome, liRow, R.id.tvCurrentTimeHome, R.id.tvCurrentTime));
            assertNow(loZone, "dd-MMM-yyyy", text(loHome, liRow, R.id.tvCurrentDateHome, R.id.tvCurrentDate));
        }
    }

    /** Left for another screen and shown again, the home clock ticks on its own timer again. */
    @Test
    public void theClockTicksAgainWhenTheScreenIsShownAgain() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(ZONES[0]));
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPrefs.setFirstTimeLaunch(false);
        loPrefs.setDisplayedShowcase(true);
        ActivityController<HomeActivity> loHome = OrganizeTest.launch();
        loHome.pause().stop().restart().start().resume();
        TextView loTime = view(loHome.get(), 0, R.id.tvCurrentTimeHome, R.id.tvCurrentTime);
        loTime.setText("1:00 AM");
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertNow(TimeZone.getTimeZone(ZONES[0]), "h:mm a", loTime.getText().toString());
    }

    @Test
    public void tappingABoxSelectsThatColumnInEveryRowAndTheTickKeepsIt() throws Exception {
        HomeActivity loHome = startWithZones();
        box(loHome, 2, 30).performClick();
        ShadowLooper.idleMainLooper();
        assertSelectedColumn(loHome, 30);
        new SharedPreferenceManager(loHome).setHomeTime("1:00");
        tick(loHome);
        assertSelectedColumn(loHome, 30);
    }

    @Test
    public void yesterdayTomorrowThePickerAndTheSwipeMoveTheShownDay() throws Exception {
        HomeActivity loHome = startWithZones();
        loHome.findViewById(R.id.tvYesterday).performClick();
        assertShownDay(loHome, -1);
        loHome.findViewById(R.id.tvTomorrow).performClick();
        assertShownDay(loHome, 0);
        loHome.findViewById(R.id.tvTomorrow).performClick();
        assertShownDay(loHome, 1);

        // The picker opens on the shown day; OK on another day shows that day.
        assertEquals(homeDay(1).get(Calendar.DAY_OF_MONTH), pick(loHome, homeDay(5)));
        assertShownDay(loHome, 5);

        // Pulled past the threshold at the start of the home row: the day before; at its end: the
        // day after. A short pull does nothing.
        HorizontalScrollView loRow = loHome.findViewById(R.id.svHorizontalHome);
        loRow.scrollTo(0, 0);
        pull(loRow, 300);
        assertShownDay(loHome, 4);
        assertEquals(format(homeDay(4).getTimeInMillis(), TimeZone.getTimeZone(ZONES[0]), "dd-MMM-yyyy"), ShadowToast.getTextOfLatestToast());
        loRow.scrollTo(loRow.getChildAt(0).getWidth(), 0);
        pull(loRow, -300);
        assertShownDay(loHome, 5);
        loRow.scrollTo(0, 0);
        pull(loRow, 90);
        assertShownDay(loHome, 5);
    }

    /**
     * A fresh install on a Tokyo device shows Tokyo as home; Kolkata and New York are then selected
     * as the add screen stores them, and the app is started again.
     */
    private HomeActivity startWithZones() throws InterruptedException {
        // The app and the checks read the home zone's day at different moments, so a test begun in
        // the last minute before the home midnight waits for it: the day cannot change under it.
        long llToMidnight = homeDay(1).getTimeInMillis() - System.currentTimeMillis();
        if (llToMidnight < 60000L)
            Thread.sleep(llToMidnight);
        TimeZone.setDefault(TimeZone.getTimeZone(ZONES[0]));
        SharedPreferenceManager loPrefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        loPrefs.setFirstTimeLaunch(false);
        loPrefs.setDisplayedShowcase(true);
        Activity loFirst = Launch.launcher();
        assertEquals(NAMES[0], ((TextView) loFirst.findViewById(R.id.tvTimeZoneNameHome)).getText().toString());
        assertEquals(ZONES[0], DatabaseManager.getHomeTimeZone().get(0).getStTimeZoneId());
        // The first screen is left, and its clock stops, as onStop stops it.
        ((HomeActivity) loFirst).stopTimerTask();
        for (String lsCity : new String[]{"Kolkata", "New York"})
            DatabaseManager.setTimeZoneSelection(DatabaseManager.getUnSelectedTimeZones(lsCity).get(0).getTimeZoneId(), true);
        HomeActivity loHome = (HomeActivity) Launch.launcher();
        // As Android does once the window shows; the screen measures its boxes 700 ms later.
        loHome.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return loHome;
    }

    /** Picks the day in the calendar icon's picker and presses OK; gives the day it opened on. */
    private static int pick(HomeActivity foHome, Calendar foDay) {
        foHome.findViewById(R.id.ivCalendar).performClick();
        ShadowLooper.idleMainLooper();
        java.util.List<androidx.fragment.app.Fragment> laFragments = foHome.getSupportFragmentManager().getFragments();
        DatePickerDialog loPicker = (DatePickerDialog) ((DialogFragment) laFragments.get(laFragments.size() - 1)).getDialog();
        int liOpened = loPicker.getDay();
        loPicker.date(foDay.get(Calendar.DAY_OF_MONTH), foDay.get(Calendar.MONTH), foDay.get(Calendar.YEAR));
        loPicker.findViewById(Dialog.ACTION_POSITIVE).performClick();
        return liOpened;
    }

    /** Runs the once-a-second TimerTask as its Timer thread does: it posts to the main looper. */
    private static void tick(HomeActivity foHome) throws Exception {
        Field loTask = HomeActivity.class.getDeclaredField("moTimerTask");
        loTask.setAccessible(true);
        ((TimerTask) loTask.get(foHome)).run();
        ShadowLooper.idleMainLooper();
    }

    /** A horizontal drag, in moves with history, as the overscroll decorator reads them. */
    private static void pull(View foView, float fdDx) {
        long llTime = android.os.SystemClock.uptimeMillis();
        float ldX = fdDx > 0 ? 10 : 310;
        foView.dispatchTouchEvent(android.view.MotionEvent.obtain(llTime, llTime, android.view.MotionEvent.ACTION_DOWN, ldX, 20, 0));
        for (int liStep = 1; liStep <= 10; liStep++) {
            android.view.MotionEvent loMove = android.view.MotionEvent.obtain(llTime, llTime + liStep * 10, android.view.MotionEvent.ACTION_MOVE, ldX + fdDx * (liStep - 1) / 10, 20, 0);
            loMove.addBatch(llTime + liStep * 10 + 5, ldX + fdDx * liStep / 10, 20, 1, 1, 0);
            foView.dispatchTouchEvent(loMove);
        }
        foView.dispatchTouchEvent(android.view.MotionEvent.obtain(llTime, llTime + 200, android.view.MotionEvent.ACTION_UP, ldX + fdDx, 20, 0));
        // the bounce back
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The box of the home clock's half hour as the home row shows it ("8:15 AM" gives 16). */
    private static int currentBox(HomeActivity foHome) {
        String[] laTime = text(foHome, 0, R.id.tvCurrentTimeHome, 0).split("[: ]");
        return (Integer.parseInt(laTime[0]) % 12 + (laTime[2].equals("PM") ? 12 : 0)) * 2 + Integer.parseInt(laTime[1]) / 30;
    }

    /**
     * Waits for the rebuild (setTimeZoneData posts it from a worker thread), then checks the top
     * labels, every row's date and its 48 boxes: labels are the row zone's times at the home day's
     * half hours (midnight shows the date); date boxes, then past ones (before the current box
     * today, all on an earlier day, none on a later one), night (20:00 to 5:59) and day boxes.
     */
    private static void assertShownDay(HomeActivity foHome, int fiDay) throws InterruptedException {
        TimeZone loHomeZone = TimeZone.getTimeZone(ZONES[0]);
        long llDay = homeDay(fiDay).getTimeInMillis();
        String lsToday = format(llDay, loHomeZone, "EEE").toUpperCase(Locale.US) + "\n" + format(llDay, loHomeZone, "MMM, dd");
        TextView loToday = foHome.findViewById(R.id.tvToday);
        for (int liWait = 0; liWait < 500 && !lsToday.equals(loToday.getText().toString()); liWait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(lsToday, loToday.getText().toString());
        assertEquals(format(llDay - 86400000L, loHomeZone, "EEE").toUpperCase(Locale.US) + "\n" + format(llDay - 86400000L, loHomeZone, "MMM, dd"),
                ((TextView) foHome.findViewById(R.id.tvYesterday)).getText().toString());
        assertEquals(fiDay == 0 ? View.VISIBLE : View.INVISIBLE, foHome.findViewById(R.id.viewCurrentTimeLineHome).getVisibility());
        int liCurrent = fiDay < 0 ? 48 : fiDay > 0 ? -1 : currentBox(foHome);
        for (int liRow = 0; liRow < ZONES.length; liRow++) {
            TimeZone loZone = TimeZone.getTimeZone(ZONES[liRow]);
            Calendar loRowDay = Calendar.getInstance(loZone);
            loRowDay.add(Calendar.DATE, fiDay);
            assertEquals(format(loRowDay.getTimeInMillis(), loZone, "dd-MMM-yyyy"), text(foHome, liRow, R.id.tvCurrentDateHome, R.id.tvCurrentDate));
            for (int liBox = 0; liBox < 48; liBox++) {
                long llBox = llDay + liBox * HALF_HOUR;
                boolean lbMidnight = format(llBox, loZone, "H:mm").equals("0:00");
                View loBox = box(foHome, liRow, liBox);
                assertEquals(lbMidnight ? format(llBox, loZone, "dd - MMM") : format(llBox, loZone, "h:mm a"), label(loBox).getText().toString());
                int liHour = Integer.parseInt(format(llBox, loZone, "H"));
                int liStyle = lbMidnight ? R.drawable.date_box : liBox < liCurrent ? R.drawable.pre_hour_box
                        : liHour < 6 || liHour >= 20 ? R.drawable.night_box : R.drawable.number_unchecked;
                assertEquals("row " + liRow + " box " + liBox, liStyle, shadowOf(loBox.getBackground()).getCreatedFromResId());
            }
        }
    }

    private static void assertSelectedColumn(HomeActivity foHome, int fiColumn) {
        for (int liRow = 0; liRow < ZONES.length; liRow++) {
            for (int liBox = 0; liBox < 48; liBox++) {
                View loBox = box(foHome, liRow, liBox);
                assertEquals("row " + liRow + " box " + liBox, liBox == fiColumn,
                        shadowOf(loBox.getBackground()).getCreatedFromResId() == R.drawable.number_checked);
            }
            assertEquals(ContextCompat.getColor(foHome, R.color.white), label(box(foHome, liRow, fiColumn)).getCurrentTextColor());
        }
    }

    /** The home zone's day shown at fiDay days from today, from its midnight. */
    private static Calendar homeDay(int fiDay) {
        Calendar loDay = Calendar.getInstance(TimeZone.getTimeZone(ZONES[0]));
        loDay.add(Calendar.DATE, fiDay);
        loDay.set(Calendar.HOUR_OF_DAY, 0);
        loDay.set(Calendar.MINUTE, 0);
        loDay.set(Calendar.SECOND, 0);
        loDay.set(Calendar.MILLISECOND, 0);
        return loDay;
    }

    /** The text shows now or a minute ago in the zone (the clock may have moved on since). */
    private static void assertNow(TimeZone foZone, String fsPattern, String fsText) {
        long llNow = System.currentTimeMillis();
        if (!fsText.equals(format(llNow, foZone, fsPattern)))
            assertEquals(format(llNow - 60000L, foZone, fsPattern), fsText);
    }

    private static String format(long flTime, TimeZone foZone, String fsPattern) {
        SimpleDateFormat loFormat = new SimpleDateFormat(fsPattern, Locale.US);
        loFormat.setTimeZone(foZone);
        return loFormat.format(flTime);
    }

    private static String offset(int fiMillis) {
        int liMinutes = Math.abs(fiMillis) / 60000;
        return String.format(Locale.US, "%s%d:%02d", fiMillis < 0 ? "-" : "+", liMinutes / 60, liMinutes % 60);
    }

    /** A row's view: row 0 (home) sits in the home title list with its own ids. */
    private static TextView view(HomeActivity foHome, int fiRow, int fiHomeId, int fiId) {
        View loTitle = foHome.findViewById(fiRow == 0 ? R.id.llTitleHome : R.id.llTitle).findViewWithTag("titleRow_" + fiRow);
        return loTitle.findViewById(fiRow == 0 ? fiHomeId : fiId);
    }

    private static String text(HomeActivity foHome, int fiRow, int fiHomeId, int fiId) {
        return view(foHome, fiRow, fiHomeId, fiId).getText().toString();
    }

    private static View box(HomeActivity foHome, int fiRow, int fiBox) {
        return foHome.findViewById(fiRow == 0 ? R.id.llHorizontalViewHome : R.id.llHorizontalView)
                .findViewWithTag("listRow_" + fiRow + "~hourItem_" + fiBox).findViewWithTag("TextView");
    }

    private static TextView label(View foBox) {
        return foBox.findViewWithTag("loLlHourItem");
    }
}
