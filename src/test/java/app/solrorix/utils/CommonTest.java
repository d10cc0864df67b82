package app.solrorix.utils;

import com.google.api.client.util.DateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import app.solrorix.AppGlobal;
import app.solrorix.model.MsTimeZoneNew;
import app.solrorix.model.TimeZoneInfoNew;

import static org.junit.Assert.*;

/** The time rules of Common the home grid, the dates and the events rest on, grouped by rule. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    private static final int NEXT_YEAR = LocalDate.now().getYear() + 1;
    private static final LocalDate WINTER = LocalDate.of(NEXT_YEAR, 1, 15), SUMMER = LocalDate.of(NEXT_YEAR, 7, 15);

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        ShadowSettings.set24HourTimeFormat(true);
    }

    @Test
    public void everyRowLabelsTheHomeDaysHalfHoursWithItsOwnTime() {
        // Half-hour zone as home, London in and out of its daylight time; midnight is box 11 / 9.
        assertEquals("0:00 5:30 23:30", labels("Asia/Kolkata", WINTER, "Asia/Kolkata", 0, 11, 47));
        assertEquals("18:30 0:00 18:00", labels("Asia/Kolkata", WINTER, "Europe/London", 0, 11, 47));
        assertEquals("19:30 0:00 19:00", labels("Asia/Kolkata", SUMMER, "Europe/London", 0, 9, 47));
        // On the day London's clocks go forward (1:00 UTC, 6:30 in Kolkata) its labels jump an hour.
        assertEquals("0:30 2:00", labels("Asia/Kolkata", LocalDate.of(NEXT_YEAR, 3, 31).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)), "Europe/London", 12, 13));
        // A row a day ahead: Tokyo's midnight moves with Los Angeles' daylight time.
        assertEquals("17:00 0:00 16:30", labels("America/Los_Angeles", WINTER, "Asia/Tokyo", 0, 14, 47));
        assertEquals("16:00 0:00 15:30", labels("America/Los_Angeles", SUMMER, "Asia/Tokyo", 0, 16, 47));
        // maHourList holds the home row even when another row was labelled last.
        String[] laHome = Common.createHourList(0, zone("America/Los_Angeles"), zone("America/Los_Angeles"));
        Common.createHourList(0, zone("America/Los_Angeles"), zone("Asia/Tokyo"));
        assertArrayEquals(laHome, Common.maHourList);
        // The row's offset from home on the shown day.
        assertEquals("-5:30 -4:30", differences("Asia/Kolkata", "Europe/London"));
        assertEquals("+17:00 +16:00", differences("America/Los_Angeles", "Asia/Tokyo"));
        assertEquals("-12:30 -11:30", differences("Asia/Tokyo", "America/St_Johns"));
    }

    @Test
    public void theCurrentBoxOfEveryRowShowsThatRowsHalfHour() {
        for (String lsRow : new String[]{"UTC", "Asia/Kolkata", "Asia/Tokyo", "America/St_Johns"}) {
            TimeZoneInfoNew loHome = zone("Europe/London");
            assertNow(() -> halfHour(lsRow), () -> Common.createHourList(0, loHome, zone(lsRow))[Common.getDefaultPosition(loHome)]);
        }
        assertNow(() -> { ZonedDateTime loNow = ZonedDateTime.now(ZoneId.of("Asia/Kolkata")); return loNow.getHour() * 2 + loNow.getMinute() / 30; },
                () -> Common.getDefaultPosition(zone("Asia/Kolkata")));
        assertNow(() -> Common.getDefaultPosition(zone("Asia/Kolkata")), () -> Common.getDefaultPositionTemp(zone("Asia/Kolkata")));
    }

    @Test
    public void timeTextsFollowTheDeviceTwelveOrTwentyFourHourSetting() {
        ShadowSettings.set24HourTimeFormat(false);
        assertFalse(Common.is24HourFormat());
        // Labels are 12-hour but midnight stays "0:00" (the date box); maHourList is the home row in "H:mm".
        assertEquals("5:00 PM 0:00 12:30 AM", labels("America/Los_Angeles", WINTER, "Asia/Tokyo", 0, 14, 15));
        assertEquals("0:00 13:30", Common.maHourList[0] + " " + Common.maHourList[27]);
        assertNow(() -> now("+05:30", "h:mm a"), () -> Common.getTimeZoneTime("GMT+5:30"));
        assertNow(() -> now("Asia/Kolkata", "H:mm"), () -> Common.getTimeZoneTime(zone("Asia/Kolkata")));
        assertArrayEquals(new String[]{"06-Mar-2024", "1:30 AM"}, Common.getTimeFromDateTime("GMT+5:30", new DateTime("2024-03-05T20:00:00Z")));
        assertEquals("32 0 25", boxes("4:00 PM", "12:15 AM", "12:30 PM"));
        assertEquals(Common.isNightBox("11:00 PM"), Common.isNightBox("23:00"));

        ShadowSettings.set24HourTimeFormat(true);
        assertTrue(Common.is24HourFormat());
        assertNow(() -> now("+05:30", "H:mm"), () -> Common.getTimeZoneTime("GMT+5:30"));
    }

    @Test
    public void eventTimesAreReadInTheRowsOffset() {
        DateTime loStart = new DateTime("2024-03-05T20:00:00.000+01:00");
        assertArrayEquals(new String[]{"06-Mar-2024", "0:30"}, Common.getTimeFromDateTime("GMT+5:30", loStart));
        assertArrayEquals(new String[]{"05-Mar-2024", "15:00"}, Common.getTimeFromDateTime("GMT-4:00", loStart));
        // An all-day event stays on its own date in a western zone.
        assertArrayEquals(new String[]{"05-Mar-2024", "0:00"}, Common.getTimeFromDateTime("GMT-8:00", new DateTime("2024-03-05")));
        assertEquals("1 47 28", boxes("0:30", "23:59", "14:00"));
        // The shown date is covered from the first to the last date, both included.
        assertTrue(Common.compareDateForEvents("05-Mar-2024", "05-Mar-2024", "05-Mar-2024")
                && Common.compareDateForEvents("28-Feb-2024", "01-Mar-2024", "01-Mar-2024"));
        assertFalse(Common.compareDateForEvents("05-Mar-2024", "06-Mar-2024", "07-Mar-2024")
                || Common.compareDateForEvents("05-Mar-2024", "06-Mar-2024", "04-Mar-2024"));
        // A date box is no time and no night; night and day differ.
        assertFalse(Common.isNightBox("05 - Mar"));
        assertTrue(Common.isNightBox("2:00") && !Common.isNightBox("12:00"));
    }

    @Test
    public void datesAreEnglishAndShiftedByTheDayDifferenceInTheZone() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        Common.setDefaultLanguage(RuntimeEnvironment.getApplication(), Locale.US);
        // Read back as the callers do, in the default locale.
        assertNotNull(new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss").parse(Common.getDateOfxDay(zone("Asia/Tokyo"), 0)));
        assertEquals("05-Mar-2024", Common.getDateFromDateTime("05-Mar-2024", "dd-MMM-yyyy"));
        for (String lsZone : new String[]{"Pacific/Kiritimati", "Pacific/Pago_Pago"}) {
            assertNow(() -> date(lsZone, -1), () -> Common.getDateFromDateTime(Common.getDateOfxDay(zone(lsZone), -1), "dd-MMM-yyyy"));
            assertNow(() -> date(lsZone, 2), () -> Common.getDateOfxDayForEvents(zone(lsZone), 2));
            assertNow(() -> date(lsZone, 0), () -> Common.getTimeZoneDate(zone(lsZone)));
        }
        // Kiritimati (+14) is always a day or two ahead of Pago Pago (-11).
        assertNow(() -> ChronoUnit.DAYS.between(today("Pacific/Pago_Pago"), today("Pacific/Kiritimati")),
                () -> (long) Common.getDateDifference(Common.getTimeZoneDate(zone("Pacific/Pago_Pago")), Common.getTimeZoneDate(zone("Pacific/Kiritimati"))));
        assertEquals(2, Common.getDateDifference("28-Feb-2024", "01-Mar-2024"));
        assertEquals(-1, Common.getDateDifference("01-Jan-2024", "31-Dec-2023"));
        assertEquals(2, Common.getDateDifference("30-Mar-2024", "01-Apr-2024"));
        assertArrayEquals(new String[]{"Tue", "05", "Mar"}, Common.getDate("05-Mar-2024"));
        String[] laTop = Common.getDateForTopMenu("05-Mar-2024");
        assertEquals("Tue Mar, 05", laTop[0] + " " + laTop[1] + ", " + laTop[3]);
        assertArrayEquals(new int[]{5, 2, 2024}, Common.getDayMonthYear("05-Mar-2024"));
    }

    @Test
    public void gmtTextsGiveTheStandardOrDaylightOffsetInJavasZoneIdForm() {
        String[][] laCases = {{"Europe/London", "GMT+0:00", "GMT+1:00"}, {"Asia/Kolkata", "GMT+5:30", "GMT+5:30"},
                {"America/St_Johns", "GMT-3:30", "GMT-2:30"}, {"Australia/Lord_Howe", "GMT+10:30", "GMT+11:00"}, {"Asia/Kathmandu", "GMT+5:45", "GMT+5:45"}};
        for (String[] laCase : laCases) {
            TimeZone loZone = TimeZone.getTimeZone(laCase[0]);
            assertEquals(laCase[1], Common.getGMTFormat(loZone, false));
            assertEquals(laCase[2], Common.getGMTFormat(loZone, true));
            assertEquals(loZone.getRawOffset() + loZone.getDSTSavings(), TimeZone.getTimeZone(Common.getGMTFormat(loZone, true)).getRawOffset());
        }
        assertNow(() -> now("-02:30", "H:mm"), () -> Common.getTimeZoneTime(Common.getGMTFormat(TimeZone.getTimeZone("America/St_Johns"), true)));
    }

    @Test
    public void theSearchSetOrdersByNameAndDropsOnlyARowFoundTwice() {
        // As DatabaseManager fills it: name matches, country matches, short-name matches, a row may come twice.
        MsTimeZoneNew loParis = row(7, "Central European Standard Time");
        TreeSet<MsTimeZoneNew> loSet = new TreeSet<>(new MsTimeZoneComp());
        loSet.addAll(Arrays.asList(row(3, "Pacific Standard Time"), row(9, "atlantic standard time"), loParis,
                row(4, "Central European Standard Time"), row(5, null), loParis, row(3, "Pacific Standard Time")));
        assertEquals("5 null, 9 atlantic standard time, 4 Central European Standard Time, 7 Central European Standard Time, "
                + "3 Pacific Standard Time", loSet.stream().map(r -> r.getTimeZoneId() + " " + r.getTimeZoneName()).collect(Collectors.joining(", ")));
    }

    private static TimeZoneInfoNew zone(String fsId) {
        TimeZoneInfoNew loZone = new TimeZoneInfoNew();
        loZone.setStTimeZoneId(fsId);
        return loZone;
    }

    private static MsTimeZoneNew row(int fiId, String fsName) {
        MsTimeZoneNew loRow = new MsTimeZoneNew();
        loRow.setTimeZoneId(fiId);
        loRow.setTimeZoneName(fsName);
        return loRow;
    }

    /** Shows foDay on the home zone's grid (the stored day difference from its today). */
    private static void showDay(String fsHome, LocalDate foDay) {
        AppGlobal.moSharedPreferenceManager.setDayDifference((int) ChronoUnit.DAYS.between(today(fsHome), foDay));
    }

    /** The row's labels at the given boxes on foDay of the home zone, joined by spaces. */
    private static String labels(String fsHome, LocalDate foDay, String fsRow, int... faBoxes) {
        showDay(fsHome, foDay);
        String[] laLabels = Common.createHourList(0, zone(fsHome), zone(fsRow));
        assertEquals(48, laLabels.length);
        return Arrays.stream(faBoxes).mapToObj(i -> laLabels[i]).collect(Collectors.joining(" "));
    }

    /** The row's offset from home on the winter and the summer day. */
    private static String differences(String fsHome, String fsRow) {
        showDay(fsHome, WINTER);
        String lsWinter = Common.getTimeZoneDifference(zone(fsHome), zone(fsRow));
        showDay(fsHome, SUMMER);
        return lsWinter + " " + Common.getTimeZoneDifference(zone(fsHome), zone(fsRow));
    }

    private static String boxes(String... faTimes) {
        return Arrays.stream(faTimes).map(t -> "" + Common.getEventBoxPosition(t)).collect(Collectors.joining(" "));
    }

    private static String now(String fsZone, String fsPattern) {
        return ZonedDateTime.now(ZoneId.of(fsZone)).format(DateTimeFormatter.ofPattern(fsPattern, Locale.US));
    }

    /**
     * The row's half hour at the box of London's clock: in the first pass of the hour London's clock
     * repeats (October), that box is the second pass.
     */
    private static String halfHour(String fsZone) {
        ZonedDateTime loNow = ZonedDateTime.now(ZoneId.of("Europe/London")).withLaterOffsetAtOverlap().withZoneSameInstant(ZoneId.of(fsZone));
        return loNow.getHour() + (loNow.getMinute() < 30 ? ":00" : ":30");
    }

    private static String date(String fsZone, int fiDays) {
        return today(fsZone).plusDays(fiDays).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US));
    }

    private static LocalDate today(String fsZone) {
        return LocalDate.now(ZoneId.of(fsZone));
    }

    /** A value computed from the clock: it must equal the expected value from just before or just after. */
    private static void assertNow(Supplier<Object> foExpected, Supplier<Object> foActual) {
        Object loBefore = foExpected.get(), loActual = foActual.get();
        if (!loBefore.equals(loActual))
            assertEquals(foExpected.get(), loActual);
    }
}
