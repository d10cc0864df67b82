package app.solrorix.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.util.DateTime;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.solrorix.AppGlobal;
import app.solrorix.R;
import app.solrorix.model.TimeZoneInfo;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.services.BackUpService;

/**
 * Time, date and text helpers shared by the screens.
 * <p>
 * The hour grid: every row has 48 half-hour boxes. Box i is the instant at which the home zone's
 * clock shows half-hour i of the shown day (today moved by the stored day difference), so a box is
 * the same instant in every row and each row labels it with its own local time.
 * <p>
 * All dates use English month names ("05-Mar-2024"), because callers parse them with Date.parse
 * and with SimpleDateFormat in the default locale, which setDefaultLanguage fixes to US.
 */
public class Common {

    private static final String DATE_PATTERN = "dd-MMM-yyyy";

    private static final int BOX_COUNT = 48;

    /**
     * The home row's labels in 24-hour "H:mm", one per box, indexed like the boxes. openCalendar
     * splits an entry on ':' and parses the numbers; "14:30" reads right in both of its branches,
     * a 12-hour text would lose its AM/PM there.
     */
    public static String[] maHourList = new String[BOX_COUNT];

    /** A time text at the start of a label: "H:mm", "HH:mm" or "h:mm AM". */
    private static final Pattern TIME_TEXT = Pattern.compile("^\\s*(\\d{1,2}):(\\d{2})(?:\\s*([AaPp])[Mm])?");

    // ---------------------------------------------------------------- hour grid and positions

    /**
     * The 48 labels of a row: the local time in foRowZone at each box. The labels do not depend on
     * the selected box. Midnight is written "0:00" in 12-hour mode as well, because the caller
     * turns exactly that label into the date box (the user then sees the date, not the text).
     */
    public static String[] createHourList(int fiSelectedPosition, TimeZoneInfoNew foHomeZone, TimeZoneInfoNew foRowZone) {
        maHourList = getHourLabels(foHomeZone, getTimeZone(foHomeZone), "H:mm");
        String[] laHours = getHourLabels(foHomeZone, getTimeZone(foRowZone), getTimePattern());
        for (int liBox = 0; liBox < laHours.length; liBox++) {
            if (laHours[liBox].equals("12:00 AM"))
                laHours[liBox] = "0:00";
        }
        return laHours;
    }

    private static String[] getHourLabels(TimeZoneInfoNew foHomeZone, TimeZone foRowZone, String fsPattern) {
        Calendar loBox = Calendar.getInstance(getTimeZone(foHomeZone));
        loBox.add(Calendar.DATE, getDayDifference());
        SimpleDateFormat loFormat = getFormat(fsPattern, foRowZone);
        String[] laHours = new String[BOX_COUNT];
        for (int liBox = 0; liBox < BOX_COUNT; liBox++) {
            loBox.set(Calendar.HOUR_OF_DAY, liBox / 2);
            loBox.set(Calendar.MINUTE, liBox % 2 * 30);
            loBox.set(Calendar.SECOND, 0);
            loBox.set(Calendar.MILLISECOND, 0);
            laHours[liBox] = loFormat.format(loBox.getTime());
        }
        return laHours;
    }

    /** The box of the zone's current time: 2 * hour, plus 1 from minute 30 on. */
    public static int getDefaultPosition(TimeZoneInfoNew foZone) {
        Calendar loNow = Calendar.getInstance(getTimeZone(foZone));
        return loNow.get(Calendar.HOUR_OF_DAY) * 2 + loNow.get(Calendar.MINUTE) / 30;
    }

    /**
     * The same box as getDefaultPosition: the repaint and the scroll use this one and the first
     * paint the other, so any difference would shift the past shading between the two.
     */
    public static int getDefaultPositionTemp(TimeZoneInfoNew foZone) {
        return getDefaultPosition(foZone);
    }

    /** The box of a time text, 24-hour or 12-hour with AM/PM. */
    public static int getEventBoxPosition(String fsTime) {
        return Math.max(0, getMinuteOfDay(fsTime)) / 30;
    }

    /** Night runs from 20:00 to 5:59. A text that is not a time (a date box) is no night box. */
    public static boolean isNightBox(String fsText) {
        int liMinute = getMinuteOfDay(fsText);
        return liMinute >= 0 && (liMinute < 6 * 60 || liMinute >= 20 * 60);
    }

    /** Minutes since midnight of a time text, or -1 when the text does not start with a time. */
    private static int getMinuteOfDay(String fsText) {
        Matcher loMatcher = TIME_TEXT.matcher(fsText == null ? "" : fsText);
        if (!loMatcher.find())
            return -1;
        int liHour = Integer.parseInt(loMatcher.group(1));
        if (loMatcher.group(3) != null)
            liHour = liHour % 12 + (loMatcher.group(3).equalsIgnoreCase("p") ? 12 : 0);
        return liHour * 60 + Integer.parseInt(loMatcher.group(2));
    }

    // ---------------------------------------------------------------- current time and offsets

    /** The zone's current time as "H:mm" in either mode: callers parse the minutes as a number. */
    public static String getTimeZoneTime(TimeZoneInfoNew foZone) {
        return getFormat("H:mm", getTimeZone(foZone)).format(new Date());
    }

    /** The current time at a "GMT+H:MM" offset, in the device's 12/24-hour form. */
    public static String getTimeZoneTime(String fsGmtOffset) {
        return getFormat(getTimePattern(), TimeZone.getTimeZone(fsGmtOffset)).format(new Date());
    }

    /** The zone's current time with seconds; the meeting screen refreshes it every second. */
    public static String getTimeZoneTimeMeetings(TimeZoneInfoNew foZone) {
        return getFormat(is24HourFormat() ? "H:mm:ss" : "h:mm:ss a", getTimeZone(foZone)).format(new Date());
    }

    /** "GMT+5:30": the standard offset, plus the daylight saving when fbDaylight is set. */
    public static String getGMTFormat(TimeZone foZone, boolean fbDaylight) {
        return "GMT" + getGMTFormatNumber(foZone, fbDaylight);
    }

    /** The offset of getGMTFormat without "GMT", e.g. "+5:30". */
    public static String getGMTFormatNumber(TimeZone foZone, boolean fbDaylight) {
        return formatOffset(foZone.getRawOffset() + (fbDaylight ? foZone.getDSTSavings() : 0));
    }

    /** The zone's offset from home on the shown day, e.g. "+5:30" or "-1:00". */
    public static String getTimeZoneDifference(TimeZoneInfoNew foHomeZone, TimeZoneInfoNew foZone) {
        long llShown = getDatefromXDayForEvents(foHomeZone, getDayDifference()).getTime();
        return formatOffset(getTimeZone(foZone).getOffset(llShown) - getTimeZone(foHomeZone).getOffset(llShown));
    }

    public static boolean is24HourFormat() {
        Context loContext = AppGlobal.getInstance();
        if (loContext != null)
            return android.text.format.DateFormat.is24HourFormat(loContext);
        // Before the application exists, the default locale's short time form decides.
        return ((SimpleDateFormat) java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)).toPattern().contains("H");
    }

    /**
     * The legacy offsets are stored as a double. Both encodings are read: decimal hours (5.5,
     * 5.75) and hours.minutes (5.30, 5.45); the fractions .30 and .45 are never decimal hours of a
     * real zone, and .5 and .75 never minutes.
     */
    public static String getGmtFromDifference(double fdGmtDifference) {
        double ldHours = Math.abs(fdGmtDifference);
        int liHours = (int) ldHours;
        int liFraction = (int) Math.round((ldHours - liHours) * 100);
        int liMinutes = (liFraction == 30 || liFraction == 45) ? liFraction : (int) Math.round((ldHours - liHours) * 60);
        return "GMT" + formatOffset((fdGmtDifference < 0 ? -1 : 1) * (liHours * 60 + liMinutes) * 60000);
    }

    private static String formatOffset(int fiMillis) {
        int liMinutes = Math.abs(fiMillis) / 60000;
        return String.format(Locale.US, "%s%d:%02d", fiMillis < 0 ? "-" : "+", liMinutes / 60, liMinutes % 60);
    }

    // ---------------------------------------------------------------- dates and day difference

    /** The zone's current date and time moved by fiDayDifference days, "dd-MMM-yyyy hh:mm:ss". */
    public static String getDateOfxDay(TimeZoneInfoNew foZone, int fiDayDifference) {
        return getFormat(DATE_PATTERN + " hh:mm:ss", getTimeZone(foZone)).format(getDatefromXDayForEvents(foZone, fiDayDifference));
    }

    /** The zone's date moved by fiDayDifference days, "dd-MMM-yyyy". */
    public static String getDateOfxDayForEvents(TimeZoneInfoNew foZone, int fiDayDifference) {
        return getFormat(DATE_PATTERN, getTimeZone(foZone)).format(getDatefromXDayForEvents(foZone, fiDayDifference));
    }

    /** The current instant moved by fiDayDifference calendar days of the zone. */
    public static Date getDatefromXDayForEvents(TimeZoneInfoNew foZone, int fiDayDifference) {
        Calendar loDay = Calendar.getInstance(getTimeZone(foZone));
        loDay.add(Calendar.DATE, fiDayDifference);
        return loDay.getTime();
    }

    /** The zone's current date, "dd-MMM-yyyy". */
    public static String getTimeZoneDate(TimeZoneInfoNew foZone) {
        return getFormat(DATE_PATTERN, getTimeZone(foZone)).format(new Date());
    }

    /**
     * Reads the date at the start of a "dd-MMM-yyyy[ ...]" text and writes it with fsPattern. A
     * text that holds no such date (null before the first row is bound) is handed back unchanged.
     */
    public static String getDateFromDateTime(String fsDateTime, String fsPattern) {
        if (fsDateTime == null)
            return null;
        try {
            return getFormat(fsPattern, null).format(getFormat(DATE_PATTERN, null).parse(fsDateTime));
        } catch (ParseException e) {
            return fsDateTime;
        }
    }

    /** Whole days from fsFromDate to fsToDate (both "dd-MMM-yyyy"); a later fsToDate is positive. */
    public static int getDateDifference(String fsFromDate, String fsToDate) {
        SimpleDateFormat loFormat = getFormat(DATE_PATTERN, TimeZone.getTimeZone("UTC"));
        try {
            return (int) ((loFormat.parse(fsToDate).getTime() - loFormat.parse(fsFromDate).getTime()) / 86400000L);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a dd-MMM-yyyy date: " + fsFromDate + " / " + fsToDate, e);
        }
    }

    /** True when the shown date lies within the event's first and last date, both included. */
    public static boolean compareDateForEvents(String fsStartDate, String fsEndDate, String fsCurrentDate) {
        return getDateDifference(fsStartDate, fsCurrentDate) >= 0 && getDateDifference(fsCurrentDate, fsEndDate) >= 0;
    }

    /** One day before foDate; without a date (a failed parse), one day before now. */
    public static Date getDateBeforeDay(Date foDate) {
        Calendar loDay = Calendar.getInstance();
        if (foDate != null)
            loDay.setTime(foDate);
        loDay.add(Calendar.DATE, -1);
        return loDay.getTime();
    }

    /** {day name, day of month, month name} of a "dd-MMM-yyyy" date, e.g. {"Tue", "05", "Mar"}. */
    public static String[] getDate(String fsDate) {
        return splitDate(fsDate, "EEE", "dd", "MMM");
    }

    /** {day name, month name, year, day of month}; the top menu shows "TUE\nMar, 05". */
    public static String[] getDateForTopMenu(String fsDate) {
        return splitDate(fsDate, "EEE", "MMM", "yyyy", "dd");
    }

    private static String[] splitDate(String fsDate, String... faPatterns) {
        Date loDate = parseDate(fsDate);
        String[] laParts = new String[faPatterns.length];
        for (int liPart = 0; liPart < faPatterns.length; liPart++)
            laParts[liPart] = getFormat(faPatterns[liPart], null).format(loDate);
        return laParts;
    }

    /**
     * {day, month, year} for the date picker, month counted from 0 as in Calendar. Besides
     * "dd-MMM-yyyy" the picker's own text is read (the caller may hand that back), and a text that
     * is neither opens the picker on today.
     */
    public static int[] getDayMonthYear(String fsDate) {
        Calendar loDay = Calendar.getInstance();
        try {
            loDay.setTime(parseDate(fsDate));
        } catch (IllegalArgumentException e) {
            try {
                loDay.setTime(java.text.DateFormat.getDateInstance().parse(fsDate));
            } catch (ParseException e1) {
                loDay.setTime(new Date());
            }
        }
        return new int[]{loDay.get(Calendar.DAY_OF_MONTH), loDay.get(Calendar.MONTH), loDay.get(Calendar.YEAR)};
    }

    private static Date parseDate(String fsDate) {
        try {
            return getFormat(DATE_PATTERN, null).parse(fsDate);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a dd-MMM-yyyy date: " + fsDate, e);
        }
    }

    /** The device's current time in fsPattern. */
    public static String getCurrentDateTime(String fsPattern) {
        return getFormat(fsPattern, null).format(new Date());
    }

    /**
     * An event time in the zone of a "GMT+H:MM" offset: {"dd-MMM-yyyy", time in the device's
     * 12/24-hour form}. An all-day event has a date without a time; it is taken to start at 0:00 of
     * its own date in every zone, so it is not moved to another day by the offset.
     */
    public static String[] getTimeFromDateTime(String fsGmtOffset, DateTime foDateTime) {
        TimeZone loZone = foDateTime.isDateOnly() ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone(fsGmtOffset);
        Date loDate = new Date(foDateTime.getValue());
        return new String[]{getFormat(DATE_PATTERN, loZone).format(loDate), getFormat(getTimePattern(), loZone).format(loDate)};
    }

    // ---------------------------------------------------------------- legacy daylight-saving rules

    /**
     * The date of a legacy daylight-saving rule, "dd-MMM-yyyy HH:mm:ss" in foZone: the fiN-th
     * fsDay (a weekday name) of fsMonth (a name or a number) at fsTime ("2:00", "02:00:00",
     * "2:00 AM"). fiN from 1 to 4 counts from the start of the month, any other value means the
     * last such weekday; without a weekday name fiN is the day of the month. The year is the
     * current one; a date whose month comes before fsStartMonth belongs to a period that runs
     * across the turn of the year and lies in the next year once the start month has come, and
     * fiYearFlag 1 moves the date one year back (the caller's recomputed start). The hour is
     * written 0-23; the caller's "hh" pattern reads it leniently.
     */
    public static String getNDayOfMonth(TimeZone foZone, String fsMonth, int fiN, String fsDay, String fsTime, String fsStartMonth, int fiYearFlag) {
        Calendar loNow = Calendar.getInstance(foZone);
        int liMonth = getMonthIndex(fsMonth);
        int liStartMonth = getMonthIndex(fsStartMonth);
        int liYear = loNow.get(Calendar.YEAR) - fiYearFlag;
        if (liMonth < liStartMonth && loNow.get(Calendar.MONTH) >= liStartMonth)
            liYear++;

        Calendar loDate = Calendar.getInstance(foZone);
        loDate.clear();
        loDate.set(liYear, liMonth, 1);
        int liWeekDay = getNameIndex(fsDay, new DateFormatSymbols(Locale.US).getShortWeekdays());
        if (liWeekDay < 0) {
            loDate.set(Calendar.DAY_OF_MONTH, fiN);
        } else {
            loDate.set(Calendar.DAY_OF_WEEK, liWeekDay);
            loDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, fiN >= 1 && fiN <= 4 ? fiN : -1);
        }

        int[] laTime = new int[3];
        Matcher loNumbers = Pattern.compile("\\d+").matcher(fsTime == null ? "" : fsTime);
        for (int liPart = 0; liPart < laTime.length && loNumbers.find(); liPart++)
            laTime[liPart] = Integer.parseInt(loNumbers.group());
        String lsTime = fsTime == null ? "" : fsTime.toUpperCase(Locale.US);
        if (lsTime.contains("AM") || lsTime.contains("PM"))
            laTime[0] = laTime[0] % 12 + (lsTime.contains("PM") ? 12 : 0);
        loDate.set(Calendar.HOUR_OF_DAY, laTime[0]);
        loDate.set(Calendar.MINUTE, laTime[1]);
        loDate.set(Calendar.SECOND, laTime[2]);
        return getFormat(DATE_PATTERN + " HH:mm:ss", foZone).format(loDate.getTime());
    }

    private static int getMonthIndex(String fsMonth) {
        if (fsMonth != null && fsMonth.trim().matches("\\d+"))
            return Integer.parseInt(fsMonth.trim()) - 1;
        return getNameIndex(fsMonth, new DateFormatSymbols(Locale.US).getShortMonths());
    }

    /** The index of the short English name that fsText starts with ("Sun", "Sunday"), or -1. */
    private static int getNameIndex(String fsText, String[] faShortNames) {
        String lsText = fsText == null ? "" : fsText.trim().toLowerCase(Locale.US);
        for (int liIndex = 0; liIndex < faShortNames.length; liIndex++) {
            if (!faShortNames[liIndex].isEmpty() && lsText.startsWith(faShortNames[liIndex].toLowerCase(Locale.US)))
                return liIndex;
        }
        return -1;
    }

    /** True when now, moved by fiDayDifference days, lies in the rule's period [start, end). */
    public static boolean isDaylightSavingTimeZone(TimeZoneInfo foInfo, int fiDayDifference) {
        SimpleDateFormat loFormat = getFormat(DATE_PATTERN + " HH:mm:ss", TimeZone.getTimeZone(foInfo.getGmtTime()));
        Calendar loDay = Calendar.getInstance();
        loDay.add(Calendar.DATE, fiDayDifference);
        try {
            return !loDay.getTime().before(loFormat.parse(foInfo.getStartDate())) && loDay.getTime().before(loFormat.parse(foInfo.getEndDate()));
        } catch (ParseException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- names and display text

    /** The place ("City, Country"), or the zone name when the entry has no place. */
    public static String getDisplayName(TimeZoneInfoNew foZone) {
        String lsPlace = getPlace(foZone.getCity(), foZone.getCountry());
        return lsPlace.isEmpty() ? nonNull(foZone.getTimeZoneName()) : lsPlace;
    }

    /**
     * "Place - zone name". A zone with daylight time gets two halves, "Place - daylight name /
     * standard name"; the list splits them on " / " and bolds the one in effect.
     */
    public static String getDisplayNameForPopupNew(TimeZoneInfoNew foZone) {
        String lsPlace = getPlace(foZone.getCity(), foZone.getCountry());
        String lsName = nonNull(foZone.getTimeZoneName());
        String lsDlsName = nonNull(foZone.getStDlsName());
        if (foZone.isDaylightSavingTimeZone() && !lsDlsName.isEmpty() && !lsDlsName.equalsIgnoreCase(lsName))
            return joinName(lsPlace, lsDlsName) + " / " + lsName;
        return joinName(lsPlace, lsName);
    }

    /** "Place - zone name" of a legacy entry, with the daylight name when fbIsDst is set. */
    public static String getDisplayNameForPopup(TimeZoneInfo foInfo, boolean fbIsDst) {
        String lsName = fbIsDst && !TextUtils.isEmpty(foInfo.getDlsTimeZone()) ? foInfo.getDlsTimeZone() : nonNull(foInfo.getTimeZoneName());
        return joinName(getPlace(foInfo.getCity(), foInfo.getCountry()), lsName);
    }

    /**
     * The abbreviation of a long zone name: the capitals that start its words ("Central European
     * Summer Time" gives "CEST"). A one-word name such as "GMT+05:30" is kept whole.
     */
    public static String getDisplayShortName(String fsLongName) {
        String lsName = nonNull(fsLongName).trim();
        if (!lsName.contains(" "))
            return lsName;
        StringBuilder loShort = new StringBuilder();
        for (String lsWord : lsName.split("\\s+")) {
            if (Character.isUpperCase(lsWord.charAt(0)))
                loShort.append(lsWord.charAt(0));
        }
        return loShort.toString();
    }

    private static String getPlace(String fsCity, String fsCountry) {
        if (TextUtils.isEmpty(fsCity))
            return nonNull(fsCountry);
        return TextUtils.isEmpty(fsCountry) ? fsCity : fsCity + ", " + fsCountry;
    }

    private static String joinName(String fsPlace, String fsName) {
        if (fsPlace.isEmpty() || fsName.isEmpty())
            return fsPlace + fsName;
        return fsPlace + " - " + fsName;
    }

    private static String nonNull(String fsText) {
        return fsText == null ? "" : fsText;
    }

    // ---------------------------------------------------------------- text styling

    /** fsText with the first occurrence of fsSection in bold. */
    public static CharSequence makeSectionOfTextBold(Context foContext, String fsText, String fsSection) {
        SpannableString loText = new SpannableString(fsText);
        int liStart = TextUtils.isEmpty(fsSection) ? -1 : fsText.indexOf(fsSection);
        if (liStart >= 0)
            loText.setSpan(new StyleSpan(Typeface.BOLD), liStart, liStart + fsSection.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return loText;
    }

    /** fsText with fsSection in bold and every occurrence of fsSearch marked. */
    public static CharSequence makeSectionSearchText(Context foContext, String fsText, String fsSection, String fsSearch) {
        SpannableString loText = (SpannableString) makeSectionOfTextBold(foContext, fsText, fsSection);
        markSearch(foContext, loText, fsSearch);
        return loText;
    }

    /** fsText with every occurrence of fsSearch marked (note the order: search, then text). */
    public static CharSequence highlight(Context foContext, String fsSearch, String fsText) {
        SpannableString loText = new SpannableString(fsText);
        markSearch(foContext, loText, fsSearch);
        return loText;
    }

    private static void markSearch(Context foContext, SpannableString foText, String fsSearch) {
        if (TextUtils.isEmpty(fsSearch))
            return;
        String lsText = foText.toString().toLowerCase(Locale.US);
        String lsSearch = fsSearch.toLowerCase(Locale.US);
        int liColor = ContextCompat.getColor(foContext, R.color.colorPrimary);
        for (int liStart = lsText.indexOf(lsSearch); liStart >= 0; liStart = lsText.indexOf(lsSearch, liStart + lsSearch.length())) {
            foText.setSpan(new ForegroundColorSpan(liColor), liStart, liStart + lsSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            foText.setSpan(new StyleSpan(Typeface.BOLD), liStart, liStart + lsSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // ---------------------------------------------------------------- screen, device, environment

    /** "Tablet" from a smallest width of 600 dp, otherwise "SmartPhone". */
    public static String checkIsDeviceOrTablet(Context foContext) {
        return foContext.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "Tablet" : "SmartPhone";
    }

    /** fiPercent of the screen width, in pixels. */
    public static int getWidthOfScreenPercent(Context foContext, int fiPercent) {
        return foContext.getResources().getDisplayMetrics().widthPixels * fiPercent / 100;
    }

    /** Hides the soft keyboard; the field may be missing or belong to a closed screen. */
    public static void closeKeyboard(EditText foView, Context foContext) {
        if (foView == null)
            return;
        InputMethodManager loManager = (InputMethodManager) foContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (loManager != null)
            loManager.hideSoftInputFromWindow(foView.getWindowToken(), 0);
    }

    public static boolean checkPlayServices(Activity foActivity) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(foActivity) == ConnectionResult.SUCCESS;
    }

    public static boolean isAppInstalled(Context foContext, String fsPackageName) {
        try {
            foContext.getPackageManager().getPackageInfo(fsPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when every requested permission was granted. */
    public static boolean verifyPermissions(int[] faGrantResults) {
        if (faGrantResults == null || faGrantResults.length == 0)
            return false;
        for (int liResult : faGrantResults) {
            if (liResult != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Sets the JVM default locale, which every SimpleDateFormat and Date.parse of the callers uses,
     * and the resources' locale.
     */
    @SuppressWarnings("deprecation")
    public static void setDefaultLanguage(Context foContext, Locale foLocale) {
        Locale.setDefault(foLocale);
        Resources loResources = foContext.getResources();
        Configuration loConfiguration = new Configuration(loResources.getConfiguration());
        loConfiguration.setLocale(foLocale);
        loResources.updateConfiguration(loConfiguration, loResources.getDisplayMetrics());
    }

    public static String getVersionName(Context foContext) throws PackageManager.NameNotFoundException {
        return foContext.getPackageManager().getPackageInfo(foContext.getPackageName(), 0).versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context foContext) throws PackageManager.NameNotFoundException {
        return foContext.getPackageManager().getPackageInfo(foContext.getPackageName(), 0).versionCode;
    }

    /** The first account on the device whose name is an e-mail address, or "" when there is none. */
    public static String getEmailAccount(Context foContext) {
        for (Account loAccount : AccountManager.get(foContext).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(loAccount.name).matches())
                return loAccount.name;
        }
        return "";
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidOs() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceDateTime() {
        return getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
    }

    // ---------------------------------------------------------------- backup

    /**
     * Schedules BackUpService once a day at the preferred backup time ("HH:mm"), first at its next
     * occurrence. The alarm is the only thing that starts the service. A receiver's context works.
     */
    public static void setAlarmForBackUp(Context foContext) {
        Context loContext = foContext.getApplicationContext();
        String[] laTime = new SharedPreferenceManager(loContext).getBackUpTime().split(":");
        Calendar loFirst = Calendar.getInstance();
        loFirst.set(Calendar.HOUR_OF_DAY, Integer.parseInt(laTime[0].trim()));
        loFirst.set(Calendar.MINUTE, Integer.parseInt(laTime[1].trim()));
        loFirst.set(Calendar.SECOND, 0);
        loFirst.set(Calendar.MILLISECOND, 0);
        if (!loFirst.after(Calendar.getInstance()))
            loFirst.add(Calendar.DATE, 1);

        PendingIntent loBackUp = PendingIntent.getService(loContext, 0, new Intent(loContext, BackUpService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager loAlarmManager = (AlarmManager) loContext.getSystemService(Context.ALARM_SERVICE);
        loAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, loFirst.getTimeInMillis(), AlarmManager.INTERVAL_DAY, loBackUp);
    }

    // ---------------------------------------------------------------- shared helpers

    private static TimeZone getTimeZone(TimeZoneInfoNew foZone) {
        return TimeZone.getTimeZone(foZone.getStTimeZoneId());
    }

    /** The stored day difference of the shown day; 0 before the application has started. */
    private static int getDayDifference() {
        return AppGlobal.moSharedPreferenceManager == null ? 0 : AppGlobal.moSharedPreferenceManager.getDayDifference();
    }

    private static String getTimePattern() {
        return is24HourFormat() ? "H:mm" : "h:mm a";
    }

    /** An English-month format in foZone, or in the device zone when foZone is null. */
    private static SimpleDateFormat getFormat(String fsPattern, TimeZone foZone) {
        SimpleDateFormat loFormat = new SimpleDateFormat(fsPattern, Locale.US);
        if (foZone != null)
            loFormat.setTimeZone(foZone);
        return loFormat;
    }
}
