/*
 * Checks the Realm data the app sets up at start under Robolectric: the new zone table holds one
 * row per line of the bundled MasterTSV.tsv asset, and an old-format database file is folded into
 * the new one. Each upgrade test writes the old file with writeOldFile, then calls
 * AppGlobal.onCreate again so the start-up code meets it. The results are read back through
 * countZones, selectedIds and homeNames. setUp fixes the device zone and clears the first-launch
 * flag before any test launches the home screen, so every run starts from the same state.
 */
package app.solrorix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.model.DlsTimeZone;
import app.solrorix.model.MsTimeZone;
import app.solrorix.model.MsTimeZoneNew;
import app.solrorix.model.TimeZoneRealmObject;
import app.solrorix.utils.DatabaseManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1-2: the master list loaded once at the first start, and the upgrade from SolroRix.realm. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private AppGlobal moApp;

    @Before
    public void setUp() {
        // The device zone decides which row the first home screen makes home, which is why
        // homeNames starts with "Tokyo, Japan" in the first test.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        moApp = (AppGlobal) RuntimeEnvironment.getApplication();
        // Cleared before any launch, so every Launch.launcher call in these tests takes the path
        // for a launch that is not the first.
        new SharedPreferenceManager(moApp).setFirstTimeLaunch(false);
    }

    @Test
    public void firstStartLoadsTheMasterListOnceAndALaterStartKeepsTheChoices() throws Exception {
        // Every line readLine returns, a blank one included, counts as one expected zone row, so
        // the asset and the table must match line for line.
        int liLines = 0;
        try (BufferedReader loReader = new BufferedReader(new InputStreamReader(moApp.getAssets().open("MasterTSV.tsv")))) {
            while (loReader.readLine() != null) {
                liLines++;
            }
        }
        assertEquals(liLines, countZones());

        Launch.launcher(); // the first home screen makes the device's zone home
        DatabaseManager.setTimeZoneSelection(183, true); // Kolkata, as Add does
        // Calling onCreate a second time acts as a restart; the unchanged count shows the master
        // list is not loaded again over the existing file.
        moApp.onCreate(); // the next start finds SolroRixNew.realm

        assertEquals(liLines, countZones());
        assertEquals("[Tokyo, Japan, Kolkata, India]", homeNames().toString());
    }

    @Test
    public void upgradeCarriesTheOldSelectionAndDeletesTheOldFile() {
        // The earlier version had only SolroRix.realm: its own rows, New York with its daylight rule.
        File loNew = new File(moApp.getFilesDir(), DatabaseManager.DATABASE_NAME_NEW);
        // The application's own start already created the new file, so the delete must succeed;
        // removing it forces the start-up path that finds only the old file.
        assertTrue(loNew.delete());
        // Three rows are selected and one of them, Tokyo, is home; London is unselected. The
        // expected ids keep only New York and Kolkata, so neither the unselected row nor the old
        // home row ends up selected.
        writeOldFile(new Object[][]{
                {1, "Japan Standard Time", 9.0, 0, "Tokyo", "Japan", 1, 1, ""},
                {2, "India Standard Time", 5.30, 0, "Kolkata", "India", 1, 0, "Office"},
                {3, "Eastern Standard Time", -5.0, 1, "New York", "United States", 1, 0, ""},
                {4, "Greenwich Mean Time", 0.0, 0, "London", "United Kingdom", 0, 0, ""}});

        moApp.onCreate();

        assertFalse(new File(moApp.getFilesDir(), DatabaseManager.DATABASE_NAME).exists());
        assertTrue(loNew.exists());
        // The stored selected-zone preference comes back empty after the upgrade.
        assertEquals("", AppGlobal.moSharedPreferenceManager.getSelectedTimezone());
        // The old home is not carried; the renamed zone keeps its title, the other gets its popup name.
        assertEquals("[104, 183]", selectedIds().toString());
        List<String> loNames = homeNames();
        assertEquals(2, loNames.size());
        assertTrue(loNames.get(0).startsWith("New York, United States - Eastern ")); // daylight or standard name
        assertEquals("Office", loNames.get(1));
    }

    @Test
    public void upgradeFromAnOldFileAtSchemaVersion3AddsTheLaterFields() throws Exception {
        // Version 3 stored no order, title or widget flag; the migration adds them on the way to 7.
        writeOldFile(new Object[][]{{3, "Eastern Standard Time", -5.0, 1, "New York", "United States", 1, 0, ""}});
        File loOld = new File(moApp.getFilesDir(), DatabaseManager.DATABASE_NAME);
        // The file is read as JSON with schemaVersion, schema and objects sections, so lowering it
        // to version 3 means setting the number and removing the three later fields from both the
        // schema and the stored zone.
        JsonObject loRoot = JsonParser.parseString(new String(Files.readAllBytes(loOld.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        loRoot.addProperty("schemaVersion", 3);
        for (String lsField : new String[]{"inSequence", "stCustomTitle", "flgIsWidget"}) {
            loRoot.getAsJsonObject("schema").getAsJsonObject("MsTimeZone").remove(lsField);
            // get(0) is the single New York row written above; any further rows would keep these
            // fields.
            loRoot.getAsJsonObject("objects").getAsJsonArray("MsTimeZone").get(0).getAsJsonObject().remove(lsField);
        }
        Files.write(loOld.toPath(), loRoot.toString().getBytes(StandardCharsets.UTF_8));

        moApp.onCreate();

        // Same outcome as an upgrade from a current old file: the old file is gone and the
        // selected row maps to 104.
        assertFalse(loOld.exists());
        assertEquals("[104]", selectedIds().toString());
    }

    @Test
    public void oldZonesWithoutCityAreFoundByCountryThenByZoneNameAndUnknownOnesAreSkipped() {
        // Row 1 has only a country, row 2 neither city nor country but a zone name, and row 3 a
        // city and zone name the table does not hold. Daylight id 0 and home 0 keep the daylight
        // rule and home handling out of this case.
        writeOldFile(new Object[][]{
                {1, "Japan Standard Time", 9.0, 0, "", "Japan", 1, 0, ""},
                {2, "India Standard Time", 5.5, 0, "", "", 1, 0, ""},
                {3, "Nowhere Time", 1.0, 0, "Atlantis", "", 1, 0, ""}});

        moApp.onCreate();

        // Japan's first row (Tokyo), the first row named India Standard Time (Colombo); Atlantis has none.
        assertEquals("[162, 212]", selectedIds().toString());
    }

    /** Rows: id, zone name, GMT difference, daylight rule id, city, country, selected, home, title. */
    private void writeOldFile(Object[][] rows) {
        // The configuration uses the old file name, the app's current schema version and its
        // module of old classes, so the file has the current old-format schema unless a test
        // lowers its version afterwards.
        Realm.init(moApp);
        Realm loRealm = Realm.getInstance(new RealmConfiguration.Builder().name(DatabaseManager.DATABASE_NAME)
                .schemaVersion(DatabaseManager.DATABASE_VERSION).modules(new DatabaseManager.ExisitingClass()).build());
        loRealm.beginTransaction();
        // One TimeZoneRealmObject holds both lists; the daylight rule and every zone are attached
        // to it as well as created as objects.
        TimeZoneRealmObject loAll = loRealm.createObject(TimeZoneRealmObject.class);
        DlsTimeZone loRule = loRealm.createObject(DlsTimeZone.class);
        // Rule id 1 is what a row with daylight rule id 1 (New York) points at; rows with 0 point
        // at no rule.
        loRule.setDaylightSavingID(1);
        loRule.setDLSTimeZone("Eastern Daylight Time");
        loRule.setDLSGMTDiff(-4);
        loRule.setStartDate(2);
        loRule.setStartDay("Sunday");
        loRule.setStartMonth("March");
        loRule.setStartTime("2:00");
        loRule.setEndDate(1);
        loRule.setEndDay("Sunday");
        loRule.setEndMonth("November");
        loRule.setEndTime("2:00");
        loAll.getDlsTimeZoneList().add(loRule);
        for (Object[] loRow : rows) {
            MsTimeZone loZone = loRealm.createObject(MsTimeZone.class);
            loZone.setTimeZoneId((Integer) loRow[0]);
            loZone.setTimeZoneName((String) loRow[1]);
            loZone.setGMTDifference((Double) loRow[2]);
            loZone.setDaylightSavingID((Integer) loRow[3]);
            loZone.setCity((String) loRow[4]);
            loZone.setCountry((String) loRow[5]);
            loZone.setFlgIsSelected((Integer) loRow[6]);
            loZone.setFlgIsHome((Integer) loRow[7]);
            loZone.setStCustomTitle((String) loRow[8]);
            // The order field reuses the row id, so rows keep the order they are written in.
            loZone.setInSequence((Integer) loRow[0]);
            loAll.getMsTimeZoneList().add(loZone);
        }
        loRealm.commitTransaction();
        loRealm.close();
    }

    /**
     * Opens and closes its own default Realm, which onCreate has configured, and counts every row
     * of the new zone class.
     */
    private static long countZones() {
        Realm loRealm = Realm.getDefaultInstance();
        try {
            return loRealm.where(MsTimeZoneNew.class).count();
        } finally {
            loRealm.close();
        }
    }

    private static List<Integer> selectedIds() {
        List<Integer> loIds = new ArrayList<>();
        Realm loRealm = Realm.getDefaultInstance();
        // The selected flag is compared with the integer 1; the ids are returned in result order
        // and the tests compare them as a string, so they depend on that order.
        for (MsTimeZoneNew loZone : loRealm.where(MsTimeZoneNew.class).equalTo("flgIsSelected", 1).findAll()) {
            loIds.add(loZone.getTimeZoneId());
        }
        // Closed only after the loop, since the results are read while the Realm is open.
        loRealm.close();
        return loIds;
    }

    /** The zone names the home screen shows, the home row first. */
    private static List<String> homeNames() {
        // Launches a fresh home screen on each call, so the names reflect the data as it stands,
        // and walks the whole window's view tree.
        View loRoot = Launch.launcher().getWindow().getDecorView();
        List<String> loNames = new ArrayList<>();
        // The home row's label is collected before every other row's, which is what puts the home
        // name first.
        collect(loRoot, R.id.tvTimeZoneNameHome, loNames);
        collect(loRoot, R.id.tvTimeZoneName, loNames);
        return loNames;
    }

    /**
     * Depth-first walk that adds the text of each view with the given id; a view with that id that
     * is not a TextView makes the cast throw.
     */
    private static void collect(View view, int id, List<String> names) {
        if (view.getId() == id) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, names);
            }
        }
    }
}
