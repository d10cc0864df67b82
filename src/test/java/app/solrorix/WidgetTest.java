/*
 * Checks the home-screen widget and its daily refresh alarm under Robolectric, with Tokyo as the
 * default zone and the first-launch flag cleared before each test. The first test selects a zone
 * through DatabaseManager, creates a widget through the shadow AppWidgetManager, and reads its
 * rows from WidgetService's RemoteViewsFactory through rows(). Because rows() calls
 * onDataSetChanged each time, the same factory shows later edits made in HomeActivity. The second
 * test finds the repeating alarm for TimeZoneDSTChangeReceiver with dstAlarm, fires it, and counts
 * NewAppWidget update broadcasts with widgetUpdates. Both tests call Launch.launcher first.
 */
package app.solrorix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextClock;
import android.widget.TextView;

import app.solrorix.broadcasts.TimeZoneDSTChangeReceiver;
import app.solrorix.manager.SharedPreferenceManager;
import app.solrorix.services.WidgetService;
import app.solrorix.utils.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-20: the home-screen widget and the daily alarm that refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application moApp;

    @Before
    public void setUp() {
        // The rows below expect Tokyo, Japan as the home row, and the 4:00 check reads the alarm's
        // trigger through Calendar.getInstance, which uses this default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        moApp = RuntimeEnvironment.getApplication();
        new SharedPreferenceManager(moApp).setFirstTimeLaunch(false);
    }

    @Test
    public void widgetListsFlaggedZonesOpensTheAppAndFollowsRenameAndOrganize() {
        Launch.launcher();
        // Flags the first unselected match for "New York", so the widget should list it after the
        // home zone.
        select("New York");
        // The first widget ever stores the selected zones (the home zone comes first).
        AppWidgetManager loManager = AppWidgetManager.getInstance(moApp);
        int liWidgetId = shadowOf(loManager).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // The intent carries the widget id, which the factory is built for.
        RemoteViewsService.RemoteViewsFactory loFactory = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent(moApp, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, liWidgetId));
        List<View> loRows = rows(loFactory);
        // Two rows: Tokyo as home, with the home mark shown, then New York, with it gone.
        assertEquals(2, loRows.size());
        assertRow(loRows.get(0), "Tokyo, Japan", View.VISIBLE, "Asia/Tokyo");
        assertRow(loRows.get(1), "New York, United States", View.GONE, "America/New_York");

        // A tap on a row opens the app, as the launcher merges the row's fill-in into the template.
        GridView loGrid = shadowOf(loManager).getViewFor(liWidgetId).findViewById(R.id.gridView1);
        // Each row is applied into the template's real grid, so an item click can run the
        // template's pending intent merged with that row's fill-in.
        loGrid.setAdapter(new BaseAdapter() {
            public int getCount() { return loFactory.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return loFactory.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews loRow = loFactory.getViewAt(position);
                // FLAG_WIDGET_IS_COLLECTION_CHILD, which the launcher's adapter sets on each row.
                ReflectionHelpers.callInstanceMethod(loRow, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, 2));
                return loRow.apply(parent.getContext(), parent);
            }
        });
        // Without measure and layout the grid creates no child views, and getChildAt(1) would be
        // null.
        loGrid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        loGrid.layout(0, 0, 800, 800);
        // Position 1 is the New York row; its tap must start HomeActivity.
        loGrid.performItemClick(loGrid.getChildAt(1), 1, 1);
        Intent loOpened = shadowOf(moApp).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), loOpened.getComponent().getClassName());

        // Rename New York on the home screen.
        Activity loHome = Launch.started(Robolectric.buildActivity(HomeActivity.class, loOpened).setup().get());
        // Lets posted work build the title rows before they are looked up by tag.
        ShadowLooper.idleMainLooper();
        // "titleRow_1" is the second title row, New York, after the home row.
        loHome.findViewById(R.id.llTitle).findViewWithTag("titleRow_1").findViewById(R.id.tvTimeZoneName).performClick();
        Dialog loDialog = ShadowDialog.getLatestDialog();
        ((EditText) loDialog.findViewById(R.id.etTimeZoneName)).setText("Office");
        loDialog.findViewById(R.id.btnDone).performClick();
        // The rename reaches the widget on the next data refresh, with no new factory.
        loRows = rows(loFactory);
        assertEquals("Office", ((TextView) loRows.get(1).findViewById(R.id.appwidget_text)).getText().toString());

        // Organize: New York's widget mark off, Done.
        shadowOf(loHome).clickMenuItem(R.id.action_edit);
        // Advances the main looper's clock by a second, so tasks posted with a delay when edit
        // mode opens run before the widget mark is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loHome.findViewById(R.id.llTitle).findViewWithTag("titleRow_1").findViewById(R.id.ivSetAsWidget).performClick();
        loHome.getWindow().getDecorView().findViewById(R.id.action_done).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loRows = rows(loFactory);
        // New York stays selected, but with its widget mark off it leaves the widget, and only
        // Tokyo is left.
        assertEquals(1, loRows.size());
        assertRow(loRows.get(0), "Tokyo, Japan", View.VISIBLE, "Asia/Tokyo");
    }

    @Test
    public void dailyAlarmAt4UpdatesTheWidgetOnlyWhenAListedZoneKeepsDaylightTime() {
        Launch.launcher();
        AlarmManager loAlarms = (AlarmManager) moApp.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires daily at 4:00 local time; with Tokyo as the default zone, the hour and
        // minute are read on Tokyo's clock.
        ShadowAlarmManager.ScheduledAlarm loAlarm = dstAlarm(loAlarms);
        Calendar loAt = Calendar.getInstance();
        loAt.setTimeInMillis(loAlarm.getTriggerAtMs());
        assertEquals(4, loAt.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, loAt.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, loAlarm.getIntervalMs());

        // Tokyo alone keeps no daylight time: no update.
        shadowOf(moApp).clearBroadcastIntents();
        shadowOf(loAlarms).fireAlarm(loAlarm);
        ShadowLooper.idleMainLooper();
        // The firing reaches the receiver first; with only Tokyo listed, it sends no widget
        // update.
        assertEquals(TimeZoneDSTChangeReceiver.class.getName(), shadowOf(moApp).getBroadcastIntents().get(0).getComponent().getClassName());
        assertEquals(0, widgetUpdates().size());

        // A zone that keeps daylight time, out of it today: London in its winter, else Sydney (out
        // of it unless London's and Sydney's daylight times overlap, in October and around April).
        select(TimeZone.getTimeZone("Europe/London").inDaylightTime(new Date()) ? "Sydney" : "London");
        int liWidgetId = shadowOf(AppWidgetManager.getInstance(moApp)).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        shadowOf(moApp).clearBroadcastIntents();
        // The alarm is looked up again, since the firing schedules the next one.
        shadowOf(loAlarms).fireAlarm(dstAlarm(loAlarms));
        ShadowLooper.idleMainLooper();
        List<Intent> loUpdates = widgetUpdates();
        assertTrue(loUpdates.size() > 0);
        // The update names the widget created just above as its first id.
        assertEquals(liWidgetId, loUpdates.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
    }

    /** The repeating alarm for TimeZoneDSTChangeReceiver (each firing schedules the next one). */
    private static ShadowAlarmManager.ScheduledAlarm dstAlarm(AlarmManager foAlarms) {
        // Matches on the component of the intent saved in each alarm's PendingIntent, returns the
        // first match, and fails the test if none is found.
        for (ShadowAlarmManager.ScheduledAlarm loAlarm : shadowOf(foAlarms).getScheduledAlarms()) {
            if (shadowOf(loAlarm.operation).getSavedIntent().getComponent().getClassName().equals(TimeZoneDSTChangeReceiver.class.getName())) {
                return loAlarm;
            }
        }
        throw new AssertionError("no alarm for TimeZoneDSTChangeReceiver");
    }

    /**
     * Keeps only APPWIDGET_UPDATE broadcasts addressed to NewAppWidget, in the order they were
     * sent.
     */
    private List<Intent> widgetUpdates() {
        List<Intent> loUpdates = new ArrayList<>();
        for (Intent loIntent : shadowOf(moApp).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(loIntent.getAction())
                    && NewAppWidget.class.getName().equals(loIntent.getComponent().getClassName())) {
                loUpdates.add(loIntent);
            }
        }
        return loUpdates;
    }

    private void select(String fsSearch) {
        // Takes the first unselected search result, so the search text must match at least one
        // zone.
        DatabaseManager.setTimeZoneSelection(DatabaseManager.getUnSelectedTimeZones(fsSearch).get(0).getTimeZoneId(), true);
    }

    /** What the launcher shows after the widget's data changed. */
    private List<View> rows(RemoteViewsService.RemoteViewsFactory foFactory) {
        // Reloads the factory's data, as a launcher does after a data change, before reading the
        // count and each row.
        foFactory.onDataSetChanged();
        List<View> loRows = new ArrayList<>();
        for (int i = 0; i < foFactory.getCount(); i++) {
            // Each row is inflated into a fresh FrameLayout parent, so rows share no views between
            // calls.
            loRows.add(foFactory.getViewAt(i).apply(moApp, new FrameLayout(moApp)));
        }
        return loRows;
    }

    /**
     * Checks the row's name, whether the home mark is visible, and that the time, format and date
     * clocks each use the given zone id.
     */
    private static void assertRow(View foRow, String fsName, int fiHomeMark, String fsZone) {
        assertEquals(fsName, ((TextView) foRow.findViewById(R.id.appwidget_text)).getText().toString());
        assertEquals(fiHomeMark, foRow.findViewById(R.id.iv_home).getVisibility());
        for (int liClock : new int[]{R.id.tc_time, R.id.tc_fomate, R.id.tc_date}) {
            assertEquals(fsZone, ((TextClock) foRow.findViewById(liClock)).getTimeZone());
        }
    }
}
