package app.solrorix;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import app.solrorix.manager.SharedPreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Home is Tokyo (the device's zone at the first start); the device then moves to New York. The
     * event is tomorrow (the shown day) at the home row's 10:00 box, Tokyo time, for one hour.
     */
    @Test
    public void calendarButtonBooksTheSelectedBoxOfTheShownDayForOneHour() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setFirstTimeLaunch(false);
        Activity loHome = Launch.launcher();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        loHome.findViewById(R.id.tvTomorrow).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup loBox = loHome.findViewById(R.id.llHorizontalViewHome).findViewWithTag("listRow_0~hourItem_20");
        loBox.getChildAt(0).performClick();

        loHome.findViewById(R.id.imgCalendar).performClick();
        Intent loEvent = shadowOf(loHome).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, loEvent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, loEvent.getData());
        Calendar loBoxTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        loBoxTime.add(Calendar.DATE, 1);
        loBoxTime.set(Calendar.HOUR_OF_DAY, 10);
        loBoxTime.set(Calendar.MINUTE, 0);
        long llBegin = loEvent.getLongExtra("beginTime", 0);
        // The seconds of the moment of the tap stay in the time (the app sets hour and minute only).
        assertEquals(loBoxTime.getTimeInMillis() / 60000, llBegin / 60000);
        assertEquals(60, loEvent.getLongExtra("endTime", 0) / 60000 - llBegin / 60000);

        // No app answers ACTION_EDIT for events: a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        loHome.findViewById(R.id.imgCalendar).performClick();
        assertNull(shadowOf(loHome).getNextStartedActivity());
        assertEquals("Please install any calender app to schedule a meeting.", ShadowToast.getTextOfLatestToast());
    }
}
