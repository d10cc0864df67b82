/*
 * Checks the first start with the device in Tokyo: the launcher opens the intro, Next makes its
 * Skip shown, and Skip leads home with Tokyo, Japan as the home zone. A second launch then goes
 * straight to home, so the end of the intro is remembered.
 */
package app.solrorix;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsIntroThenSkipLeadsHomeWithTheDeviceZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Activity loIntro = Launch.launcher();
        assertTrue(loIntro instanceof ApplicationIntroActivity);

        loIntro.findViewById(R.id.btnNext).performClick();
        assertTrue(loIntro.findViewById(R.id.txtSkip).isShown());
        loIntro.findViewById(R.id.txtSkip).performClick();
        // Launch.next returns the activity that the intro started.
        Activity loHome = Launch.next(loIntro);
        assertTrue(loHome instanceof HomeActivity);
        TextView loName = loHome.findViewById(R.id.tvTimeZoneNameHome);
        assertEquals("Tokyo, Japan", loName.getText().toString());

        assertTrue(Launch.launcher() instanceof HomeActivity);
    }
}
