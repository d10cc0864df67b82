/*
 * Stores and queries the app's time zone list in Realm, in an older schema (MsTimeZone with
 * DlsTimeZone daylight saving rules) and a newer one (MsTimeZoneNew) that is filled once from a
 * tab-separated asset. Each static query opens the default Realm, filters rows by flags or by
 * inTimeZoneId, turns them into TimeZoneInfo or TimeZoneInfoNew objects with the home zone moved
 * to the front, and closes the Realm. A search stores a detached copy of its results in AppGlobal,
 * and getTimeZonesByPage later cuts pages of 20 from that copy. The static context is set by the
 * constructor and the helper classes, and both the older-schema daylight saving code and the asset
 * loader read it. setExistingTimezoneSelection moves selections saved as JSON in shared
 * preferences into the newer schema and renumbers them so the home zone comes first.
 */
package app.solrorix.utils;

import android.content.Context;
import android.text.TextUtils;

import app.solrorix.AppGlobal;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.DlsTimeZone;
import app.solrorix.model.MsTimeZone;
import app.solrorix.model.MsTimeZoneNew;
import app.solrorix.model.TimeZoneInfo;
import app.solrorix.model.TimeZoneInfoNew;
import app.solrorix.model.TimeZoneRealmObject;
import app.solrorix.model.TimeZoneRealmObjectNew;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Case;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;
import io.realm.annotations.RealmModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Nearly all state is static (the context and the two migrations), so the instance methods and the
 * static queries share one context, whichever instance set it last.
 */
public class DatabaseManager {

    /**
     * Schema version of the older file. moRealmMigration steps any older version up to this one.
     */
    public static final int DATABASE_VERSION = 7;
    public static final String DATABASE_NAME = "SolroRix.realm";
    /**
     * Schema version of the newer file. moRealmMigrationNew only has a step for version 1.
     */
    public static final int DATABASE_VERSION_NEW = 2;
    public static final String DATABASE_NAME_NEW = "SolroRixNew.realm";
    private static final String TAG = "DatabaseManager";

    private static final String MASTER__UPDATED_TIMEZONE_TSV = "MasterTSV.tsv";
    /**
     * Static and overwritten by every DatabaseManager, DatabaseHelper and DatabaseHelperExisting
     * constructor. getTimeZoneListExisting and copyTsvToRealmNew read it, so one of these must
     * have run first.
     */
    private static Context moContext;
    /**
     * Migration for the newer schema. Its only change is adding the int field flgIsWidget to
     * MsTimeZoneNew when upgrading from version 1.
     */
    public static RealmMigration moRealmMigrationNew = new RealmMigration() {
        @Override
        public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();

            // The transform function is empty, so it visits every TimeZoneRealmObjectNew and
            // changes nothing.
            schema.get("TimeZoneRealmObjectNew").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                }
            });
            // No oldVersion++ here because this is the last step. Any oldVersion other than 1 gets
            // no schema change.
            if (oldVersion == 1) {
                schema.get("MsTimeZoneNew")
                        .addField("flgIsWidget", int.class);
            }

            Log.i("DatabaseManager", "Realm version updated to " + newVersion);
        }
    };
    /**
     * The path to the app's files directory.
     */
    String DB_PATH;
    /**
     * Migration for the older schema, written as a chain where each step advances oldVersion so
     * that later steps also run. From version 4 it adds inSequence and stCustomTitle, steps to 5
     * and then 6, and adds flgIsWidget. From version 6 it adds only flgIsWidget.
     */
    public static RealmMigration moRealmMigration = new RealmMigration() {
        @Override
        public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();

            schema.get("TimeZoneRealmObject").transform(new RealmObjectSchema.Function() {
                @Override
                public void apply(DynamicRealmObject obj) {
                }
            });

            // Versions 1, 2, 3 and 5 have no schema changes. Their steps only advance oldVersion so
            // the next check can match.
            if (oldVersion == 1) {
                oldVersion++;
            }

            if (oldVersion == 2) {
                oldVersion++;
            }

            if (oldVersion == 3) {
                oldVersion++;
            }

            // The only step that both advances the version and changes the schema. Without the
            // increment, a file at version 4 would miss the flgIsWidget field added at 6.
            if (oldVersion == 4) {
                oldVersion++;

                schema.get("MsTimeZone")
                        .addField("inSequence", int.class);

                schema.get("MsTimeZone")
                        .addField("stCustomTitle", String.class);

            }

            if (oldVersion == 5) {
                oldVersion++;
            }

            // The last step, so oldVersion is not advanced. The log below reports newVersion
            // whatever steps ran.
            if (oldVersion == 6) {
                schema.get("MsTimeZone")
                        .addField("flgIsWidget", int.class);
            }

            Log.i("DatabaseManager", "Realm version updated to " + newVersion);
        }
    };

    /**
     * Constructor Takes and keeps a reference of the passed context
     * in order to access to the application assets and resources.
     *
     * @param context
     */
    public DatabaseManager(Context context) {
        // Assigns the shared static field, so creating a second instance replaces the context used
        // by all static methods.
        DatabaseManager.moContext = context;
    }

    /**
     * Returns the selected zones of the newer schema in ascending inSequence order.
     * getTimeZoneList then moves any home row to index 0.
     */
    public static ArrayList<TimeZoneInfoNew> getSelectedTimeZones() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).equalTo("flgIsSelected", 1).sort("inSequence", Sort.ASCENDING).findAll();


        final List<MsTimeZoneNew> msTimeZoneslist = new ArrayList<>(); //converted result to list

        // The list holds the managed rows, so getTimeZoneList has to read them before
        // realm.close() below.
        msTimeZoneslist.addAll(msTimeZones);

        ArrayList<TimeZoneInfoNew> loTimeZoneList = getTimeZoneList(msTimeZoneslist);
        realm.close();
        return loTimeZoneList;
    }

    /**
     * Writes 1 or 0 into flgIsWidget of the row whose inTimeZoneId matches, in its own
     * transaction. The realm is closed in finally on every path.
     */
    public static void setWidgetIcon(final int timeZoneId, boolean isWidget) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).findAll();
            MsTimeZoneNew city = msTimeZones.where().equalTo("inTimeZoneId", timeZoneId).findFirst();
            realm.beginTransaction();
            city.setFlgIsWidget(isWidget ? 1 : 0);
            realm.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            realm.close();
        }
    }

    /**
     * Same as getSelectedTimeZones but also requires flgIsWidget == 1. A home row that passes both
     * filters still ends up first.
     */
    public static ArrayList<TimeZoneInfoNew> getWidgetList() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).equalTo("flgIsSelected", 1).equalTo("flgIsWidget", 1).sort("inSequence", Sort.ASCENDING).findAll();
        final List<MsTimeZoneNew> msTimeZoneslist = new ArrayList<>();
        msTimeZoneslist.addAll(msTimeZones);
        ArrayList<TimeZoneInfoNew> loTimeZoneList = getTimeZoneList(msTimeZoneslist);
        realm.close();
        return loTimeZoneList;

    }

    /**
     * Reads the older schema: selected rows that are not home, in inSequence order.
     */
    public static ArrayList<TimeZoneInfo> getSelectedTimeZonesExisting() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<MsTimeZone> msTimeZones = realm.where(MsTimeZone.class).equalTo("flgIsSelected", 1).notEqualTo("flgIsHome", 1).sort("inSequence", Sort.ASCENDING).findAll();

        final List<MsTimeZone> msTimeZoneslist = new ArrayList<>(); //converted result to list

        msTimeZoneslist.addAll(msTimeZones);

        // The realm is not closed here. getTimeZoneListExisting closes the instance it is given
        // after it has read every row.
        return getTimeZoneListExisting(msTimeZoneslist, realm);
    }

    /**
     * Converts older-schema rows into TimeZoneInfo. For a row with daylightSavingID > 0 it loads
     * the DlsTimeZone rule and builds concrete start and end date strings. Takes ownership of the
     * realm argument and closes it before returning.
     */
    private static ArrayList<TimeZoneInfo> getTimeZoneListExisting(List<MsTimeZone> foMsTimeZoneResult, Realm realm) {

        ArrayList<TimeZoneInfo> foMsTimeZoneList = new ArrayList<>();

        for (MsTimeZone city : foMsTimeZoneResult) {
            int timeZoneId = city.getTimeZoneId(); //getting id, and passing to new array for further use
            String timeZoneName = city.getTimeZoneName(); //getting name, and passing to new array for further use

            Log.i(TAG, "TimeZoneListMS: " + timeZoneId + " : " + timeZoneName);

            String shortName = city.getShortName();//getting shortname, and passing to new array for further use
            double gmtDifference = city.getGMTDifference();//getting gmtdifference, and passing to new array for further use
            int daylightSavingID = city.getDaylightSavingID();//getting daylightsaving, and passing to new array for further use
            int inSequence = city.getInSequence();
            // Double quote characters are stripped from the city name before it is shown.
            String city1 = city.getCity().replace("\"", "");
            String country = city.getCountry();//getting ctry, and passing to new array for further use
            String stCustomTitle = city.getStCustomTitle();//getting custom title, and passing to new array for further use

            int flgIsSelected = city.getFlgIsSelected(); //getting flgIsSelected, and passing to new array for further use
            int flgIsHome = city.getFlgIsHome();//getting is home, and passing to new array for further use
            int flgIsWidget = city.getFlgIsWidget();//getting is widget, and passing to new array for further use

            Log.i("getFlagIsHome", "getTimeZoneListExisting" + flgIsHome);
            boolean isSelected = (flgIsSelected == 1);
            boolean isHome = (flgIsHome == 1);
            boolean isWidget = (flgIsWidget == 1);

            // Defaults used when a row has no daylight saving rule (daylightSavingID of 0 or
            // less): empty strings, zero offset and zero day numbers.
            String dls_TimeZone = "";
            String dls_ShortName = "";
            double dlsGmtDiff = 0.00;
            String startDay = "";
            String endDay = "";
            String startMonth = "";
            String endMonth = "";
            String startTime = "";
            String endTime = "";
            int startDate = 0;
            int endDate = 0;
            if (daylightSavingID > 0) {
                DlsTimeZone dlsTimeData = getDlsTimeData(daylightSavingID); //getting dls, and passing to new array for further use
                dls_TimeZone = dlsTimeData.getDLSTimeZone(); //getting dlstimezone, and passing to new array for further use
                dls_ShortName = dlsTimeData.getDLSTimeZoneShortName();//getting dlstimezoneshortname, and passing to new array for further use
                dlsGmtDiff = dlsTimeData.getDLSGMTDiff();//getting dlsdiff, and passing to new array for further use
                startDate = dlsTimeData.getStartDate(); //getting startdate, and passing to new array for further use
                endDate = dlsTimeData.getEndDate(); //getting enddate, and passing to new array for further use
                startDay = dlsTimeData.getStartDay();//getting startday, and passing to new array for further use
                endDay = dlsTimeData.getEndDay();//getting endday, and passing to new array for further use
                startMonth = dlsTimeData.getStartMonth();//getting startmonth, and passing to new array for further use
                endMonth = dlsTimeData.getEndMonth();
                startTime = dlsTimeData.getStartTime(); //getting starttime, and passing to new array for further use
                endTime = dlsTimeData.getEndTime();
            }
            TimeZoneInfo timeZoneInfo = new TimeZoneInfo();

            timeZoneInfo.setTimeZoneId(timeZoneId);
            timeZoneInfo.setTimeZoneName(timeZoneName);
            timeZoneInfo.setShortName(shortName);
            timeZoneInfo.setGmtDifference(gmtDifference);
            timeZoneInfo.setCity(city1);
            timeZoneInfo.setCountry(country);
            timeZoneInfo.setSelected(isSelected);
            timeZoneInfo.setHome(isHome);
            // The GMT time string built from the numeric offset. It is also the ID passed to
            // TimeZone.getTimeZone below.
            timeZoneInfo.setGmtTime(Common.getGmtFromDifference(gmtDifference));
            timeZoneInfo.setDaylightSavingID(daylightSavingID);

            timeZoneInfo.setDlsTimeZone(dls_TimeZone);
            timeZoneInfo.setDlsShortName(dls_ShortName);
            timeZoneInfo.setDlsGmtDifference(dlsGmtDiff);
            timeZoneInfo.setStartDayNumber(startDate);
            timeZoneInfo.setStartDay(startDay);
            timeZoneInfo.setStartMonth(startMonth);
            timeZoneInfo.setStartTime(startTime);
            timeZoneInfo.setEndDay(endDay);
            timeZoneInfo.setEndDayNumber(endDate);
            timeZoneInfo.setEndMonth(endMonth);
            timeZoneInfo.setEndTime(endTime);
            timeZoneInfo.setDlsTime(Common.getGmtFromDifference(dlsGmtDiff));
            timeZoneInfo.setVisible(true);
            timeZoneInfo.setStCustomName(stCustomTitle);
            timeZoneInfo.setInSequence(inSequence);
            timeZoneInfo.setWidget(isWidget);

            boolean dls = false;
            if (daylightSavingID > 0) {
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneInfo.getGmtTime());
                Log.i(TAG, "DLS_TimeZone: " + timeZone.getDisplayName());
                // Start and end are built with the same trailing 0 argument. Both calls also pass
                // startMonth as the second month argument, so the end date is worked out relative
                // to the start month.
                String newStartDate = Common.getNDayOfMonth(timeZone, startMonth, startDate, startDay, startTime, startMonth, 0);
                String newEndDate = Common.getNDayOfMonth(timeZone, endMonth, endDate, endDay, endTime, startMonth, 0);

                // The strings from Common are parsed with this pattern only to compare the two
                // dates. The stored values stay the strings themselves. If parsing fails, the
                // first-pass start and end strings are kept and only a stack trace is printed.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");

                // Create Date objects of the two date strings
                Date date1 = null;
                Date date2 = null;

                try {
                    date1 = simpleDateFormat.parse(newStartDate);
                    date2 = simpleDateFormat.parse(newEndDate);
                    // Start not before end: recompute the start with offset 1
                    if (!date1.before(date2)) {
                        newStartDate = Common.getNDayOfMonth(timeZone, startMonth, startDate, startDay, startTime, startMonth, 1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                timeZoneInfo.setStartDate(newStartDate);
                timeZoneInfo.setEndDate(newEndDate);
                // The daylight saving decision also depends on a day difference stored in shared
                // preferences, read through the static context.
                dls = Common.isDaylightSavingTimeZone(timeZoneInfo, new SharedPreferenceManager(moContext).getDayDifference());
                timeZoneInfo.setDaylightSavingTimeZone(dls);
            }

            String displayNameForPopup = Common.getDisplayNameForPopup(timeZoneInfo, dls);

            timeZoneInfo.setDisplayNameForPopup(displayNameForPopup);

            // Home rows are inserted at index 0 and the others are appended in input order. If
            // several home rows were present, the last one would end up first.
            if (flgIsHome == 1) {
                foMsTimeZoneList.add(0, timeZoneInfo);
            } else {
                foMsTimeZoneList.add(timeZoneInfo);
            }
        }
        // Closes the instance that getSelectedTimeZonesExisting opened.
        realm.close();
        return foMsTimeZoneList;


    }

    /**
     * Runs the search and stores copies of the full result in AppGlobal, readable after the realm
     * is closed. Only page 1 is returned; getTimeZonesByPage pages through the stored list.
     */
    public static ArrayList<TimeZoneInfoNew> getUnSelectedTimeZones(String searchText) {

        // The search does not filter on flgIsSelected, so selected zones can appear in the results
        // too.
        Realm realm = Realm.getDefaultInstance();

        List<MsTimeZoneNew> msTimeZones = getTimeZoneResult(realm, searchText);

        for (int i = 0; i < msTimeZones.size(); i++) {
            Log.i("DatabaseManager", "ListSearch: " + msTimeZones.get(i).getTimeZoneName());
        }

        // copyFromRealm detaches the rows, so getTimeZonesByPage can read them after the realm is
        // closed. Each search replaces the previous stored result.
        AppGlobal.setMsTimeZoneResult(realm.copyFromRealm(msTimeZones));

        realm.close();

        return getTimeZonesByPage(1);
    }

    /**
     * Builds the search list in two parts. First come name-prefix matches, country-prefix matches
     * whose city is empty, and short-name-prefix matches not already in the list; these are passed
     * through a TreeSet. City substring matches are appended after that part without a duplicate
     * check, so a row can appear once in each part.
     */
    private static List<MsTimeZoneNew> getTimeZoneResult(Realm realm, String searchText) {


        final List<MsTimeZoneNew> msTimeZoneslist = new ArrayList<>(); //converted result to list


        // search with condition
        RealmResults<MsTimeZoneNew> msTimeZones1 = realm.where(MsTimeZoneNew.class).beginsWith("stTimeZoneName", searchText, Case.INSENSITIVE).findAll();
        msTimeZones1.sort("stTimeZoneName");

        RealmResults<MsTimeZoneNew> msTimeZones2 = realm.where(MsTimeZoneNew.class).beginsWith("stShortName", searchText, Case.INSENSITIVE).findAll();
        msTimeZones2.sort("stShortName");

        RealmResults<MsTimeZoneNew> msTimeZones3 = realm.where(MsTimeZoneNew.class).beginsWith("stCountry", searchText, Case.INSENSITIVE).equalTo("stCity", "").findAll();
        msTimeZones3.sort("stCountry");

        msTimeZoneslist.addAll(msTimeZones1);
        msTimeZoneslist.addAll(msTimeZones3);

        for (int i = 0; i < msTimeZones2.size(); i++) {
            MsTimeZoneNew tmp = msTimeZones2.get(i);
            // Rows already in the list (by contains) are skipped, so a zone matching both name and
            // short name is added once at this stage.
            if (!msTimeZoneslist.contains(tmp)) {
                msTimeZoneslist.add(tmp);
            }
        }

        // Getting a Set from your List

        Set<MsTimeZoneNew> set = new TreeSet(new MsTimeZoneComp());

        set.addAll(msTimeZoneslist);

        msTimeZoneslist.clear();

        // Convert back to your list
        msTimeZoneslist.addAll(set);

        // Substring match anywhere in stCity, case-insensitive, unlike the prefix matches above.
        // An empty searchText matches every row here and in the prefix queries.
        RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).contains("stCity", searchText, Case.INSENSITIVE).findAll();
        msTimeZones.sort("stCity");

        msTimeZoneslist.addAll(msTimeZones);

        return msTimeZoneslist;
    }

    /**
     * Rows of the newer schema with flgIsHome == 1, converted while the realm is still open.
     */
    public static ArrayList<TimeZoneInfoNew> getHomeTimeZone() {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).equalTo("flgIsHome", 1).findAll();
        final List<MsTimeZoneNew> msTimeZoneslist = new ArrayList<>();
        msTimeZoneslist.addAll(msTimeZones);


        ArrayList<TimeZoneInfoNew> loTimeZoneList = getTimeZoneList(msTimeZoneslist);
        realm.close();
        return loTimeZoneList;
    }

    /**
     * Pages hold 20 entries and are numbered from 1. For 45 results, page 3 gives
     * subList(40, 45).
     */
    public static ArrayList<TimeZoneInfoNew> getTimeZonesByPage(int pageNo) {
        // Reads the list stored by getUnSelectedTimeZones, so a search must have run first.
        List<MsTimeZoneNew> msTimeZones = AppGlobal.getMsTimeZoneResult();
        // Page n covers indexes 20(n-1) up to 20n, and the end is clamped to the list size. A page
        // past the end gives a start larger than the end, for example page 4 of 45 results gives
        // subList(60, 45), which subList rejects with an exception.
        int endPos = (pageNo * 20);
        int startPos = (pageNo * 20) - 20;

        if (endPos > msTimeZones.size()) {
            endPos = msTimeZones.size();
        }

        List<MsTimeZoneNew> msTimeZoneslist = new ArrayList<>();
        // An empty stored list skips subList and returns an empty result for any page number.
        if (msTimeZones.size() > 0) {
            msTimeZoneslist = msTimeZones.subList(startPos, endPos);
        }

        // The page holds detached copies, so the conversion does not need an open realm.
        return getTimeZoneList(msTimeZoneslist);
    }

    /**
     * Finds the row whose stTimeZoneId equals the device's zone ID. If there is none, it creates
     * one marked selected, home and widget with inSequence 1, then converts the row.
     */
    public static ArrayList<TimeZoneInfoNew> getCurrentTimeZone() {
        String stCurrentTimeZone = Calendar.getInstance().getTimeZone().getID();
        Realm realm = Realm.getDefaultInstance();

        RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).equalTo("stTimeZoneId", stCurrentTimeZone).findAll();
        msTimeZones.sort("stTimeZoneName");
        MsTimeZoneNew timeZone = msTimeZones.where().findFirst();
        final List<MsTimeZoneNew> timeZonesList = new ArrayList<>(); //converted result to list
        if (timeZone != null) {
            timeZonesList.add(timeZone);
        }
        if (timeZonesList.size() == 0) {
            realm.beginTransaction();
            // The new inTimeZoneId is the current row count plus one. With 400 rows the new row
            // gets 401.
            long timezonesIndex = realm.where(MsTimeZoneNew.class).count();
            MsTimeZoneNew newTimeZone = realm.createObject(MsTimeZoneNew.class);
            newTimeZone.setTimeZoneId((int) (timezonesIndex + 1));
            // Long display names come from java.util.TimeZone: false gives the standard-time name
            // and true the daylight-time name. Common derives the short forms from them.
            newTimeZone.setTimeZoneName(TimeZone.getTimeZone(stCurrentTimeZone).getDisplayName(false, TimeZone.LONG));
            newTimeZone.setShortName(Common.getDisplayShortName(TimeZone.getTimeZone(stCurrentTimeZone).getDisplayName(false, TimeZone.LONG)));
            newTimeZone.setStDlsName(TimeZone.getTimeZone(stCurrentTimeZone).getDisplayName(true, TimeZone.LONG));
            newTimeZone.setStDlsShortName(Common.getDisplayShortName(TimeZone.getTimeZone(stCurrentTimeZone).getDisplayName(true, TimeZone.LONG)));
            newTimeZone.setStTimeZoneId(stCurrentTimeZone);
            newTimeZone.setCity("");
            newTimeZone.setCountry("");
            newTimeZone.setFlgIsSelected(1);
            newTimeZone.setFlgIsHome(1);
            newTimeZone.setInSequence(1);
            newTimeZone.setFlgIsWidget(1);
            realm.commitTransaction();

            // The zone is queried again after the commit, and the created row is added from that
            // query result.
            RealmResults<MsTimeZoneNew> msTimeZones0 = realm.where(MsTimeZoneNew.class).equalTo("stTimeZoneId", stCurrentTimeZone).findAll();
            msTimeZones0.sort("stTimeZoneName");
            timeZonesList.add(msTimeZones0.where().findFirst());
        }


        ArrayList<TimeZoneInfoNew> loTimeZoneList = getTimeZoneList(timeZonesList);
        realm.close();
        return loTimeZoneList;
    }

    /**
     * Clears the old home first, and only when the old ID is positive, then marks the new one.
     * Each call runs its own realm and transaction, so the two changes are committed separately.
     */
    public static void updateHomeTimeZone(int timeZoneNewId, int timeZoneOldId) {
        if (timeZoneOldId > 0) {
            updateHomeTimeZone(timeZoneOldId, false);
        }
        updateHomeTimeZone(timeZoneNewId, true);
    }

    /**
     * Sets flgIsHome to 1 or 0 on the row with this inTimeZoneId. The realm is closed in finally
     * on every path.
     */
    public static void updateHomeTimeZone(final int timeZoneId, boolean isHome) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).findAll();
            MsTimeZoneNew city = msTimeZones.where().equalTo("inTimeZoneId", timeZoneId).findFirst();
            realm.beginTransaction();
            city.setFlgIsHome(isHome ? 1 : 0);
            realm.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            realm.close();
        }
    }

    /**
     * Selecting gives the row the next free sequence, and deselecting closes the gap. With
     * selected sequences 1 to 5, deselecting the row at 3 sets it to 0 and moves 4 and 5 down to 3
     * and 4. An unknown timezoneID changes nothing.
     */
    public static void setTimeZoneSelection(int timezoneID, boolean isSelected) {
        Realm realm = Realm.getDefaultInstance();
        try {

            RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).findAll();
            MsTimeZoneNew city = msTimeZones.where().equalTo("inTimeZoneId", timezoneID).findFirst();


            if (city != null) {
                realm.beginTransaction();
                city.setFlgIsSelected(isSelected ? 1 : 0);
                //Get max sequence value
                if (isSelected && city.getInSequence() == 0) {
                    int sequenceNumber = 0;

                    try {
                        // The maximum is taken over all rows, not only selected ones. Deselected
                        // rows are set back to 0, so they do not raise it.
                        Number maxSequence = realm.where(MsTimeZoneNew.class).max("inSequence");
                        sequenceNumber = (maxSequence.intValue() + 1);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        sequenceNumber = 0;
                    }


                    city.setInSequence(sequenceNumber);

                }

                // Deselecting always drops the custom title, whatever the sequence.
                if (!isSelected) {
                    city.setStCustomTitle("");
                }

                if (!isSelected && city.getInSequence() > 0) {
                    city.setStCustomTitle("");
                    int sequenceNumber = city.getInSequence();

                    //Make sequence number of the deleted timezone to zero
                    city.setInSequence(0);

                    //Sequence Number Decrement
                    RealmResults<MsTimeZoneNew> sequenceNumberResult = msTimeZones.where().greaterThan("inSequence", sequenceNumber).findAll();
                    for (MsTimeZoneNew cityObj : sequenceNumberResult) {
                        cityObj.setInSequence(cityObj.getInSequence() - 1);
                    }
                }

                realm.commitTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            realm.close();
        }
    }

    /**
     * Writes the given sequence to one row only. Other rows are not shifted, so the caller keeps
     * the numbers distinct.
     */
    public static void setTimezoneSequence(final int timezoneID, int sequenceNumber) {

        Realm realm = Realm.getDefaultInstance();

        try {
            RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).findAll();
            final MsTimeZoneNew city = msTimeZones.where().equalTo("inTimeZoneId", timezoneID).findFirst();
            if (city != null) {
                realm.beginTransaction();
                city.setInSequence(sequenceNumber);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            realm.close();
        }

    }

    /**
     * Stores a user-chosen display title. setTimeZoneSelection clears it again when the zone is
     * deselected.
     */
    public static void setTimeZoneName(int timezoneID, String newTimeZoneDisplayTitle) {
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<MsTimeZoneNew> msTimeZones = realm.where(MsTimeZoneNew.class).findAll();
            MsTimeZoneNew city = msTimeZones.where().equalTo("inTimeZoneId", timezoneID).findFirst();
            if (city != null) {
                realm.beginTransaction();
                city.setStCustomTitle(newTimeZoneDisplayTitle);
                realm.commitTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            realm.cancelTransaction();

        } finally {
            realm.close();
        }
    }

    /*This method will return a TimeZoneInfoNew list from the result returned from the database*/

    private static ArrayList<TimeZoneInfoNew> getTimeZoneList(List<MsTimeZoneNew> foMsTimeZoneResult) {
        Log.i(TAG, "foMsTimeZoneResult: " + foMsTimeZoneResult);

        ArrayList<TimeZoneInfoNew> foMsTimeZoneList = new ArrayList<>();
        for (MsTimeZoneNew city : foMsTimeZoneResult) {

            int timeZoneId = city.getTimeZoneId(); //getting id, and passing to new array for further use
            String timeZoneName = city.getTimeZoneName(); //getting name, and passing to new array for further use

            Log.i(TAG, "TimeZoneListMS: " + timeZoneId + " : " + timeZoneName);

            String shortName = city.getShortName();//getting shortname, and passing to new array for further use
            String dlsShortName = city.getStDlsShortName();//getting dls shortname, and passing to new array for further use
            String dlsTimeZoneName = city.getStDlsName();
            String stTimeZoneId = city.getStTimeZoneId();
            int inSequence = city.getInSequence();
            // Same quote stripping as the older conversion.
            String city1 = city.getCity().replace("\"", "");
            String country = city.getCountry();//getting ctry, and passing to new array for further use
            String stCustomTitle = city.getStCustomTitle();//getting custom title, and passing to new array for further use

            int flgIsSelected = city.getFlgIsSelected(); //getting flgIsSelected, and passing to new array for further use
            int flgIsHome = city.getFlgIsHome();//getting is home, and passing to new array for further use
            int flgIsWidget = city.getFlgIsWidget();//getting is widget, and passing to new array for further use
            Log.i("getFlagIsHome", "getTimeZoneList" + flgIsHome);
            Log.i("asdadsdasdasdasd", "asdadsdasdasdasd" + city.getInSequence() + city.getTimeZoneName() + "asd" + city.getFlgIsHome());

            final TimeZone timeZoneInfo = TimeZone.getTimeZone(city.getStTimeZoneId());
            boolean isSelected = (flgIsSelected == 1);
            boolean isHome = (flgIsHome == 1);
            boolean isWidget = (flgIsWidget == 1);
            TimeZoneInfoNew timeZoneInfoNew = new TimeZoneInfoNew();
            timeZoneInfoNew.setTimeZoneId(timeZoneId);
            timeZoneInfoNew.setTimeZoneName(timeZoneName);
            timeZoneInfoNew.setShortName(shortName);
            timeZoneInfoNew.setStDlsShortName(dlsShortName);
            timeZoneInfoNew.setStDlsName(dlsTimeZoneName);
            timeZoneInfoNew.setCity(city1);
            timeZoneInfoNew.setCountry(country);
            timeZoneInfoNew.setSelected(isSelected);
            timeZoneInfoNew.setHome(isHome);
            timeZoneInfoNew.setStTimeZoneId(stTimeZoneId);
            timeZoneInfoNew.setVisible(true);
            timeZoneInfoNew.setStCustomName(stCustomTitle);
            timeZoneInfoNew.setInSequence(inSequence);
            timeZoneInfoNew.setDaylightSavingTimeZone(timeZoneInfo.useDaylightTime());
            String displayNameForPopup = Common.getDisplayNameForPopupNew(timeZoneInfoNew);
            timeZoneInfoNew.setDisplayNameForPopup(displayNameForPopup);

            // Home rows go to the front, as in getTimeZoneListExisting.
            if (flgIsHome == 1) {
                foMsTimeZoneList.add(0, timeZoneInfoNew);
            } else {
                foMsTimeZoneList.add(timeZoneInfoNew);


            }
            // Set after the object is added. The list holds the same object, so the flag still
            // shows in the result.
            timeZoneInfoNew.setWidget(isWidget);
        }
        return foMsTimeZoneList;
    }

    /**
     * Returns the daylight saving rule with the given ID, or null when none matches. Realm
     * instances are reference counted per thread, so this close leaves the caller's open instance
     * in place and the returned row stays readable while that instance is open.
     */
    private static DlsTimeZone getDlsTimeData(int id) {
        Realm realm = Realm.getDefaultInstance();

        RealmResults<DlsTimeZone> msTimeZones = realm.where(DlsTimeZone.class).findAll();

        final DlsTimeZone dlsTimeZone = msTimeZones.where().equalTo("inDaylightSavingID", id).findFirst();

        realm.close();

        return dlsTimeZone;
    }

    /**
     * Sets the database path and runs the helper for the existing database.
     */
    public DatabaseManager openExisting() {

        // DatabaseHelperExisting.createDataBase has an empty body, so this call only sets the
        // context and DB_PATH.
        DatabaseHelperExisting database = new DatabaseHelperExisting(moContext);
        DB_PATH = moContext.getFilesDir().getPath() + "/";

        try {
            database.createDataBase();
        } catch (IOException ex) {
            Log.logException(TAG, ex);
        }
        return this;

    }

    /**
     * Sets the database path and fills the Realm database from the master TSV asset
     * when the new database file does not exist yet.
     */
    public DatabaseManager open() {

        // The helper's constructor sets the static context again before createDataBaseNew checks
        // for the file.
        DatabaseHelper database = new DatabaseHelper(moContext);
        DB_PATH = moContext.getFilesDir().getPath() + "/";

        try {
            database.createDataBaseNew();
        } catch (IOException ex) {
            Log.logException(TAG, ex);
        }
        return this;
    }

    /**
     * Checks for DATABASE_NAME_NEW in the app files directory. open() loads the asset only when
     * this returns false.
     */
    private boolean checkDataBaseExist() {
        boolean isExists = false;
        File file = new File(moContext.getFilesDir(), DATABASE_NAME_NEW);
        if (file.exists()) {
            isExists = true;
        }

        return isExists;
    }

    /**
     * Loads every asset line into the default realm inside one transaction. Each line becomes an
     * MsTimeZoneNew row that is also added to a single TimeZoneRealmObjectNew container. Only
     * IOException is caught: a line with fewer than 11 fields, or a non-numeric ID or flag field,
     * throws an unchecked exception out of the method after the finally block has run.
     */
    private void copyTsvToRealmNew() throws IOException {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        TimeZoneRealmObjectNew timeZoneRealmObject = realm.createObject(TimeZoneRealmObjectNew.class);
        String line;
        InputStream inputStream = moContext.getAssets().open(MASTER__UPDATED_TIMEZONE_TSV);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            while ((line = reader.readLine()) != null) {


                // A regex split on tabs. Java drops trailing empty fields, so "a\tb\t\t" gives 2
                // fields, and a line needs 11 non-empty trailing columns to be read.
                String[] split = line.split("\\t");

                int id = Integer.parseInt(split[0]);//timezoneid
                String timezoneName = split[1];//timezoneName
                String shortName = split[2];//shortname
                String dls_TimeZone = split[3];//dlstimezone
                String dls_ShortName = split[4];//dlsshortname
                String stTimeZoneId = split[5];//stTimezoneid
                String city = split[6];//city
                String country = split[7];//country
                int flgSelected = Integer.parseInt(split[8]);//flgselect
                int flgIsHome = Integer.parseInt(split[9]);//flghome
                int flgIsWidget = Integer.parseInt(split[10]);//flgwidget

                Log.i(TAG, "CopyMasterTimeZoneInfo: " + id + "" + timezoneName + "" + shortName + "" + dls_TimeZone + "" + dls_ShortName + "" + stTimeZoneId + "" + city + "" + country + "" + flgSelected + "" + flgIsHome);

                MsTimeZoneNew msTimeZoneNew = realm.createObject(MsTimeZoneNew.class);

                msTimeZoneNew.setTimeZoneId(id);
                msTimeZoneNew.setTimeZoneName(timezoneName);
                msTimeZoneNew.setShortName(shortName);
                msTimeZoneNew.setStDlsName(dls_TimeZone);
                msTimeZoneNew.setStDlsShortName(dls_ShortName);
                msTimeZoneNew.setStTimeZoneId(stTimeZoneId);
                msTimeZoneNew.setCity(city);
                msTimeZoneNew.setCountry(country);
                msTimeZoneNew.setFlgIsSelected(flgSelected);
                msTimeZoneNew.setFlgIsHome(flgIsHome);
                msTimeZoneNew.setFlgIsWidget(flgIsWidget);

                // Appending to the container's list links the row to it. The row is already stored
                // in the realm by createObject.
                timeZoneRealmObject.getMsTimeZoneList().add(msTimeZoneNew);

            }
            realm.commitTransaction();
        } catch (IOException e) {
            e.printStackTrace();
            realm.cancelTransaction();

        } finally {
            // The asset stream is closed before the realm, on success and on failure alike.
            try {
                inputStream.close();
                realm.close();
            } catch (IOException ex) {
                Log.logException(TAG, ex);
            }
        }
    }

    /**
     * Realm module listing the older-schema classes, with library = true.
     */
    @RealmModule(classes = {TimeZoneRealmObject.class, MsTimeZone.class, DlsTimeZone.class}, library = true)
    public static class ExisitingClass {
    }

    /**
     * Realm module listing the newer-schema classes, with library = true.
     */
    @RealmModule(classes = {TimeZoneRealmObjectNew.class, MsTimeZoneNew.class}, library = true)
    public static class NewClasses {
    }

    public class DatabaseHelperExisting {

        public DatabaseHelperExisting(Context context) {
            super();
            // Writes the outer class's static context.
            moContext = context;
        }

        public void createDataBase() throws IOException {

        }
    }

    public class DatabaseHelper {

        public DatabaseHelper(Context context) {
            super();

            moContext = context;
        }

        /**
         * If the newer database file exists, it only logs. Otherwise it loads the TSV asset, and
         * an IOException from loading is logged, not thrown.
         */
        public void createDataBaseNew() throws IOException {
            if (checkDataBaseExist()) {
                Log.i(TAG, "RealmUpdated RealmUpdated");
            } else {
                try {
                    copyTsvToRealmNew();
                    Log.i(TAG, "copy database");
                } catch (IOException ex) {
                    Log.logException(TAG, ex);
                }
            }

        }
    }

    /**
     * Moves selections saved as JSON (a list of TimeZoneInfo) into the newer schema, starting at
     * index position1. Each entry is matched by city, else by country, else by time zone name. The
     * first matching row gets selected and a custom title. Then the home row gets sequence 1,
     * other selected rows get 2, 3 and so on, and the saved string is cleared.
     */
    public void setExistingTimezoneSelection(int position1) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<TimeZoneInfo>>() {
        }.getType();
        List<TimeZoneInfo> alTimezone = gson.fromJson(AppGlobal.moSharedPreferenceManager.getSelectedTimezone(), type);

        Realm r = Realm.getDefaultInstance();

        try {

            for (int i = position1; i < alTimezone.size(); i++) {

                // Counts entries before processing them. If the entry at index 3 throws, position1
                // is already 4, so the retry in the catch skips the failing entry and resumes at
                // 4.
                position1++;

                TimeZoneInfo selectedTimeZone = alTimezone.get(i);

                if (!TextUtils.isEmpty(selectedTimeZone.getCity())) {

                    String city = selectedTimeZone.getCity();
                    // A comma-separated city value is tried piece by piece. The break below stops
                    // at the first piece that finds a row.
                    String[] timeZoneCityListData = city.split(",");


                    for (int j = 0; j < timeZoneCityListData.length; j++) {
                        // Matching is a case-sensitive substring test on the trimmed piece, and
                        // findFirst takes whichever matching row the query returns first.
                        MsTimeZoneNew msTimeZone = r.where(MsTimeZoneNew.class).contains("stCity", timeZoneCityListData[j].trim()).or().beginsWith("stCity", timeZoneCityListData[j].trim()).or().endsWith("stCity", timeZoneCityListData[j].trim()).findFirst();

                        if (msTimeZone != null) {

                            r.beginTransaction();

                            // A zone the user had renamed keeps its saved custom name; the
                            // others get the saved popup name.
                            if (!TextUtils.isEmpty(selectedTimeZone.getStCustomName())) {
                                msTimeZone.setStCustomTitle(selectedTimeZone.getStCustomName());
                            } else {
                                msTimeZone.setStCustomTitle(selectedTimeZone.getDisplayNameForPopup());
                            }

                            msTimeZone.setFlgIsSelected(1);
                            r.commitTransaction();
                            break;
                        }
                    }
                } else if (!TextUtils.isEmpty(selectedTimeZone.getCountry())) {

                    MsTimeZoneNew msTimeZone = r.where(MsTimeZoneNew.class).contains("stCountry", selectedTimeZone.getCountry().trim()).or().beginsWith("stCountry", selectedTimeZone.getCountry().trim()).or().endsWith("stCountry", selectedTimeZone.getCountry().trim()).findFirst();

                    if (msTimeZone != null) {

                        r.beginTransaction();

                        if (!TextUtils.isEmpty(selectedTimeZone.getStCustomName())) {
                            msTimeZone.setStCustomTitle(selectedTimeZone.getStCustomName());
                        } else {
                            msTimeZone.setStCustomTitle(selectedTimeZone.getDisplayNameForPopup());
                        }

                        msTimeZone.setFlgIsSelected(1);
                        r.commitTransaction();
                    }
                } else if (!TextUtils.isEmpty(selectedTimeZone.getTimeZoneName())) {
                    MsTimeZoneNew msTimeZone = r.where(MsTimeZoneNew.class).contains("stTimeZoneName", selectedTimeZone.getTimeZoneName().trim()).or().beginsWith("stTimeZoneName", selectedTimeZone.getTimeZoneName().trim()).or().endsWith("stTimeZoneName", selectedTimeZone.getTimeZoneName().trim()).findFirst();

                    if (msTimeZone != null) {

                        r.beginTransaction();
                        if (!TextUtils.isEmpty(selectedTimeZone.getStCustomName())) {
                            msTimeZone.setStCustomTitle(selectedTimeZone.getStCustomName());
                        } else {
                            msTimeZone.setStCustomTitle(selectedTimeZone.getDisplayNameForPopup());
                        }

                        msTimeZone.setFlgIsSelected(1);
                        r.commitTransaction();
                    }
                }
            }

            // Makes sure a home row exists, and creates one for the device zone if the table has
            // none. It uses and closes its own realm instance.
            DatabaseManager.getCurrentTimeZone();

            MsTimeZoneNew msTimeZone = r.where(MsTimeZoneNew.class)
                    .equalTo("flgIsHome", 1).findFirst();

            if (msTimeZone != null) {

                r.beginTransaction();
                // The home row is put first by giving it sequence 1.
                msTimeZone.setInSequence(1);

                Log.i("asdadsdasdasdasd", "asdadsdasdasdasd" + msTimeZone.getInSequence() + msTimeZone.getTimeZoneName());
                r.commitTransaction();

            }


            // Numbering follows the order the query returns, which is not sorted. The first
            // non-home selected row gets 2.
            List<MsTimeZoneNew> msNonHomeTimeZone = r.where(MsTimeZoneNew.class)
                    .equalTo("flgIsSelected", 1).notEqualTo("flgIsHome", 1)
                    .findAll();

            r.beginTransaction();
            for (int k = 0; k < msNonHomeTimeZone.size(); k++) {

                msNonHomeTimeZone.get(k).setInSequence(k + 2);

            }
            r.commitTransaction();

            List<MsTimeZoneNew> msNonHomeTimeZone1 = r.where(MsTimeZoneNew.class)
                    .equalTo("flgIsSelected", 1).notEqualTo("flgIsHome", 1)
                    .findAll();


            for (int l = 0; l < msNonHomeTimeZone1.size(); l++) {
                Log.i("asdadsdasdasdasd", "asdadsdasdasdasd" + msNonHomeTimeZone.get(l).getInSequence() + msNonHomeTimeZone.get(l).getTimeZoneName());

            }

            // Clearing the saved string only happens after every step above has finished without
            // an exception.
            AppGlobal.moSharedPreferenceManager.setSelectedTimezone("");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any open transaction is cancelled first. If entries are left, the method then runs
            // again from the next one.
            if (r.isInTransaction()) {
                r.cancelTransaction();
            }
            if (position1 < alTimezone.size()) {
                setExistingTimezoneSelection(position1);
            }

        } finally {
            r.close();
        }
    }
}
